/*
 * Single-method callback; implementers put their confirm action in onOk.
 */
package br.com.go.gold.interfaces;

public interface DialogListerner {
    public abstract void onOk();
}
