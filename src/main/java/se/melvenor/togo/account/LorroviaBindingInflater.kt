/*
 * Exposes FragmentUsabillaBinding::inflate as a reusable function object, which LorroviaFragment
 * passes to its base class.
 */
package se.melvenor.togo.account

import android.view.LayoutInflater
import android.view.ViewGroup

import se.melvenor.togo.databinding.FragmentUsabillaBinding

internal object LorroviaBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentUsabillaBinding by FragmentUsabillaBinding::inflate
