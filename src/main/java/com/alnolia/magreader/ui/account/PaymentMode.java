/*
 * Dialog payment state; in APPLY mode onCancel does nothing and the back key resets the options
 * spinner.
 */
package com.alnolia.magreader.ui.account;

enum PaymentMode {

    PAY,
    APPLY

}
