/*
 * Unchecked exception whose message is only the given size in decimal.
 */
package com.oblato.commons.util;

public class UnknownSizeException extends RuntimeException {
    
    private static final long serialVersionUID = 8681395407694276814L;
    
    public UnknownSizeException(int size) {
        super(""+size);
    }
}
