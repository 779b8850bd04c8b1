/*
 * Bundles a Dest with the label and icon composable for one tab.
 */
package com.jaltarel.academy

import androidx.compose.runtime.Composable

data class Tab(val dest: Dest, val label: String, val icon: @Composable () -> Unit)
