/*
 * Which item a pending purchase refers to: a subscription or one issue.
 */
package com.alnolia.magreader.ui.details;

enum PurchaseType {
    SUBSCRIPTION,
    ISSUE
}
