/*
 * Declares an empty package-private class with no members.
 */
package com.melvedor.iphone5.ios6;

class UnusedHolder {
}
