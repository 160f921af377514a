/*
 * Fragment that inflates fragment_second and, when button_second is clicked, asks its
 * NavController to follow action_SecondFragment_to_FirstFragment, the mirror of
 * UnusedFirstFragment_old.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R

class UnusedSecondFragment_old : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is attached in onViewCreated, after onCreateView has returned the inflated
        // view. findNavController throws unless this fragment sits inside a navigation host.
        view.findViewById<Button>(R.id.button_second).setOnClickListener {
            findNavController().navigate(R.id.action_SecondFragment_to_FirstFragment)
        }
    }
}
