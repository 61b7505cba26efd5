/*
 * Subtype of ContactItemBase that adds no fields or methods.
 */
package com.dravira.earlyaccess.chat.kit.contact.item;

public class DividerItem extends ContactItemBase {
}
