/*
 * Empty ViewModel that adds no state or methods of its own.
 */
package com.dravira.earlyaccess.chat.kit.group;

import androidx.lifecycle.ViewModel;

public class FavGroupViewModel extends ViewModel {
}
