/*
 * An empty interface that declares no methods.
 */
package com.talvavia.whatsmessage.Utils;

public interface OnDeletedItemSelected {
}
