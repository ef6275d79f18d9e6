/*
 * Picks one price from a product's price list and turns it into a formatted currency string or a
 * cent amount. Each lookup first tries the currency that the server's application node names as
 * its default, then falls back to the first price in the list. findPriceByCurrency does the
 * matching. formatPrice pairs the chosen price with a DecimalFormat from createCurrencyFormat.
 * getDiscountCents resolves the currency first, then looks the price up again by that currency.
 */
package com.ixdavel.ife.util;

import android.content.Context;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Currency;
import com.ixdavel.ife.model.Price;
import com.ixdavel.ife.model.RetailProduct;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;

public class PriceUtils {
	
	@SuppressWarnings("unused")
	private static final String TAG = "i";

	/**
	 * Reads the default currency from the application node on every call and returns null when no
	 * price uses it.
	 */
	private static Price findDefaultPrice(ServerDataProvider data, List<? extends Price> pricesList) {
		Currency defaultCurrency = data.getApplicationNode().getApplication().getDefaultCurrency();
		
		return findPriceByCurrency(pricesList, defaultCurrency);
	}

	public static Price findPriceByCurrency(List<? extends Price> pricesList,
			Currency currency) {
		
		// Prices are compared by currency id, and the first match in list order wins; null means
		// no price matched.
		for (Price price : pricesList) {
			if (price.getCurrency().getId() == currency.getId()) {
				return price;
			}
		}
		return null;
	}
	
	/**
	 * Creates a decimal format configured for use with a particular currency.
	 */
	public static DecimalFormat createCurrencyFormat(String symbol, Context context) {
		// Symbols follow the app's chosen locale, while the pattern comes from the default-locale
		// currency instance; only the currency symbol is replaced with the given one.
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(LocaleHelper.getLocale(context));
		formatSymbols.setCurrencySymbol(symbol);
		
		DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance();
		df.setDecimalFormatSymbols(formatSymbols);
		
		return df;
	}

	public static Currency resolveCurrency(ServerDataProvider data, List<? extends Price> pricesList) {
		// Null or empty lists give null before findDefaultPrice runs, so callers get no currency
		// rather than an exception.
		if (pricesList == null || pricesList.isEmpty()) {
			return null;
		}
		
		Price price = findDefaultPrice(data, pricesList);
		if (price == null) {
			// Fallback example: with prices in EUR then USD and a default of GBP, the EUR entry at
			// index 0 is used.
			price = pricesList.get(0);
		}
		
		if (price.getCurrency() == null) {
			new StringBuilder("Cannot find currency for price:").append(price);
			return null;
		}
		
		return price.getCurrency();
	}

	public static String formatPrice(Context context, List<? extends Price> pricesList) {
		ServerDataProvider data = ServerDataProvider.getInstance(context);
		
		// Uses the same default-then-first selection as resolveCurrency, but the list is not
		// checked here, so callers pass a non-empty list.
		Price price = findDefaultPrice(data, pricesList);
		if (price == null) {
			price = pricesList.get(0);
		}
		
		Currency currency = price.getCurrency();
		if (currency == null) {
			new StringBuilder("Cannot find currency for price:").append(price);
			return null;
		}
		
		DecimalFormat df = createCurrencyFormat(currency.getSymbol(), context);
		return df.format(price.getValue());
	}

	/**
	 * Returns the price of the first product in cents, using the discount when there is one.
	 */
	public static long getDiscountCents(Context context, List<? extends RetailProduct> products) {
		// Only the first product is considered, and only when it has at least one price; otherwise
		// the result is 0.
		if (!products.isEmpty() && !products.get(0).getPrices().isEmpty()) {
			float productPrice = 0;
			ServerDataProvider data = ServerDataProvider.getInstance(context);
			
			Currency currency = resolveCurrency(data, products.get(0).getPrices());
			// Finds the price carrying the resolved currency again; if none matches, productPrice
			// stays 0 and 0 cents are returned.
			Price price = findPriceByCurrency(products.get(0).getPrices(), currency);
            if (price != null) {
				// A positive discount replaces the list value; a null or zero discount keeps
				// getValue().
				productPrice = (price.getDiscount() != null && price.getDiscount().floatValue() > 0 ? price.getDiscount().floatValue() : price.getValue());
			}

			// Worked example: a discount of 12.5 gives 12.5 * 100 = 1250.0, which rounds to 1250
			// cents.
			return Math.round(productPrice * 100d);
		}
		return 0;
	}
}
