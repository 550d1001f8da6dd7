/*
 * Package-private callback that hands a yes/no answer back as a Boolean.
 */
package br.com.go.gold.activity;

interface OnConfirm {
     void  OnReturn(Boolean isReturn);
}
