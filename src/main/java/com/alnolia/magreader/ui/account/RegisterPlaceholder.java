package com.alnolia.magreader.ui.account;

/* package */class RegisterPlaceholder
{
}
