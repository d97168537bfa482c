/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melvedor.iphone5.ios6;

class EmptyPlaceholder {

}
