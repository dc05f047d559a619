/*
 * Common type for menu rows; isSection separates headers from entries.
 */
package presentation.Adapter.item;

public interface Item
{
    public boolean isSection();
}
