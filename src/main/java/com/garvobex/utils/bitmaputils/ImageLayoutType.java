/*
 * Three constants, each carrying a fixed integer code that getValue returns.
 */
package com.garvobex.utils.bitmaputils;

public enum ImageLayoutType {
    /**
     * Codes run from 0 to 2 in declaration order.
     */
    defult (0),
    displayByScreen(1),
    displayByBitmap(2);
    final int value;

    private ImageLayoutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ImageLayoutType getRelationType(String type) {
        try {
            Integer.valueOf(type).intValue();
        } catch (Exception e) {
            // not a number
        }
        return null;
    }

}
