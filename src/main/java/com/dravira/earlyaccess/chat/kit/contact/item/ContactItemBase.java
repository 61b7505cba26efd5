/*
 * Empty common supertype that DividerItem and IndexItem both extend.
 */
package com.dravira.earlyaccess.chat.kit.contact.item;

public class ContactItemBase {
}
