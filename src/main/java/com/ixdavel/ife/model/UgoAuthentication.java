/*
 * Holds a record id and a token string, and reads an application id and a permission list from the
 * token's Base64 JSON payload anew on each call, with no caching; an empty token or a UTF-8 or
 * JSON failure yields null or an empty list.
 */
package com.ixdavel.ife.model;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgoAuthentication implements DAOEntity{

	private static final String TAG = "UgoAuthentication";
	
	private long id;
	
    private String token;

    public UgoAuthentication() {
    }

    public UgoAuthentication(long id, String token) {
        this.id = id;
        this.token = token;
    }

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

    public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getAppId() {
		// An empty or null token has no payload to read, so there is no app id.
		if(TextUtils.isEmpty(token))
			return null;
		
		try{
			// The token's payload is its second, dot-separated, Base64-encoded part
			String[] token_parts = token.split("\\.");
			byte[] data = Base64.decode(token_parts[1], Base64.DEFAULT);
			String text = new String(data, "UTF-8");
			
	        JSONObject json = new JSONObject(text);

			// getInt throws JSONException when application_id is missing or not convertible to an
			// int, which falls through to return null.
			return json.getInt("application_id");
		} catch (UnsupportedEncodingException e){
		} catch (JSONException e) {
		}

		return null;
	}

	public List<String> getPermissions() {
		// Created up front so that the early exit and the caught failures all return a list rather
		// than null.
		List<String> permissions = new ArrayList<String>();
		
		if(TextUtils.isEmpty(token))
			return permissions;

		try{
			String[] token_parts = token.split("\\.");
			byte[] data = Base64.decode(token_parts[1], Base64.DEFAULT);
			String text = new String(data, "UTF-8");
			
	        JSONObject json = new JSONObject(text);
	        // A missing or non-array permissions entry throws JSONException and leaves the list
	        // empty.
	        JSONArray json_permissions = json.getJSONArray("permissions");
	        
	       for(int i = 0; i < json_permissions.length(); i++)
	    	   permissions.add(json_permissions.getString(i));
		} catch (UnsupportedEncodingException e){
		} catch (JSONException e) {
		}

		return permissions;
	}

	@Override
	public String toString() {
		return "UgoAuthentication{" +
				"id=" + id +
				", token='" + token + '\'' +
				'}';
	}
}
