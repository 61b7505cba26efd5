/*
 * Empty base class with no members; NonEqualItem extends it.
 */
package com.dravira.earlyaccess.chat.kit.contact.item;

public class ItemBase {
}
