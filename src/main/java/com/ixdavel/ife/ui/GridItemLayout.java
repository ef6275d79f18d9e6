package com.ixdavel.ife.ui;

/**
 * Calculates how many items fit in a container width, and the resulting item width and horizontal margin
 * for the given {@link LayoutStrategy}.
 */
public class GridItemLayout {

    private static final String TAG = "h";
    final LayoutStrategy strategy;
    public final int itemWidth;
    /**
     * Width multiplier
     */
    public final double widthRatio;
    /**
     * Number of items fitting in the container width
     */
    public final int itemCount;
    public final int itemHorizontalMargin;

    public GridItemLayout(int containerWidth, int itemWidth, int itemHorizontalMargin, LayoutStrategy strategy) {
        this.strategy = strategy;
        // One extra margin is added because n items need only n - 1 gaps. Example: container 1000,
        // item 200, margin 20 gives 1020 / 220 = 4.6, so 4 items.
        double actualItemWidthAndMargin = (double) (containerWidth + itemHorizontalMargin) / (itemWidth + itemHorizontalMargin);
        itemCount = (int) actualItemWidthAndMargin;
        switch (strategy) {
            // decide column sizes
            case FixedItemWidth:
                this.itemWidth = itemWidth;
                widthRatio = 1;
                if (itemCount > 1) {
                    double width = containerWidth - itemCount * itemWidth;
                    // Leftover space is shared per item and rounded, e.g. (1000 - 4 * 200) / 4 =
                    // 50.
                    this.itemHorizontalMargin = (int) (width / itemCount + 0.5);
                } else {
                    // With one item or none, the whole leftover width becomes the margin.
                    this.itemHorizontalMargin = containerWidth - itemWidth;
                }
                break;
            case FixedItemSeparationNoStartEndMargins:
                // Only the gaps between items are removed, e.g. (1000 - 3 * 20) / 4 = 235. Each
                // item then gets half the gap on each side.
                this.itemWidth = (int) ((double) (containerWidth - (itemCount - 1) * itemHorizontalMargin) / itemCount + 0.5);
                this.widthRatio = (double) this.itemWidth / itemWidth;
                this.itemHorizontalMargin = itemHorizontalMargin / 2;
                break;
            case FixedItemSeparationWithStartEndMargins:
                // Every item keeps a full margin, e.g. (1000 - 4 * 20) / 4 = 230.
                this.itemWidth = (int) ((double) (containerWidth - itemCount * (itemHorizontalMargin)) / itemCount + 0.5);
                this.widthRatio = (double) this.itemWidth / itemWidth;
                this.itemHorizontalMargin = itemHorizontalMargin;
                break;
            default:
                throw new IllegalArgumentException("Unknown strategy:" + strategy);
        }

        new StringBuilder().append("containerWidth=").append(containerWidth).append(", itemHorizontalMargin = ").append(this.itemHorizontalMargin).append(" , itemWidth=").append(
                this.itemWidth).toString();
    }

    public enum LayoutStrategy {
        /**
         * Will set all items to the given fixed with, and adjust the margins to homogeneously cover any remaining space
         */
        FixedItemWidth,
        /**
         * Will adjust the item width to cover all remaining space, and assign half of the given item horizontal margin to each item
         */
        FixedItemSeparationNoStartEndMargins,
        /**
         * Will adjust the item width to cover all remaining space, and assign the entire given item horizontal margin to each item
         */
        FixedItemSeparationWithStartEndMargins
    }
}
