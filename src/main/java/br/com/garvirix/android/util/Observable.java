package br.com.garvirix.android.util;

/**
 * Serve para permitir o uso do método setChanged de Observable fora do package
 * java.util
 */
public class Observable extends java.util.Observable {
    @SuppressWarnings("deprecation")
    @Override
    public void setChanged() {
        super.setChanged();
    }
}
