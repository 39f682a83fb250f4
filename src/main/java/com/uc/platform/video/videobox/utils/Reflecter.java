/*
 * Wraps one object and passes hashCode, equals and toString on to it, treating null as a value of
 * its own. Two wrappers are equal when both hold null or their objects are equal, and a null
 * object hashes to 0 and prints as "null". ReflectException is an unchecked exception with the
 * four usual constructor forms.
 */
package com.uc.platform.video.videobox.utils;

public final class Reflecter {

    private Object object;

    public final int hashCode() {
        return object == null ? 0 : object.hashCode();
    }

    public final boolean equals(Object o) {
        if (o instanceof Reflecter) {
              Object other = ((Reflecter) o).object;
              return object == null ? other == null : object.equals(other);
        } else {
            return false;
        }
    }

    public final String toString() {
        return String.valueOf(object);
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(String detailMessage) {
            super(detailMessage);
        }

        public ReflectException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public ReflectException() {
        }

        public ReflectException(Throwable throwable) {
            super(throwable);
        }

        private static final long serialVersionUID = -6213149635297151442L;
    }
}
