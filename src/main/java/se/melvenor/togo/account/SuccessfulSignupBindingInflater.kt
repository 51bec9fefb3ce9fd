/*
 * Exposes FragmentSuccessfulSignupBinding::inflate as a function object that
 * SuccessfulSignupFragment hands to its base class for inflation.
 */
package se.melvenor.togo.account

import android.view.LayoutInflater
import android.view.ViewGroup

import se.melvenor.togo.databinding.FragmentSuccessfulSignupBinding

internal object SuccessfulSignupBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentSuccessfulSignupBinding by FragmentSuccessfulSignupBinding::inflate
