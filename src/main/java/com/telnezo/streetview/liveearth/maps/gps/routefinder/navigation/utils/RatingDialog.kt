/*
 * The dialog keeps the Builder by reference, and its listeners read the threshold and callbacks
 * each time they fire rather than copying them at build time. The rating bar's change listener
 * chooses between the two paths, and the submit and later buttons close the dialog.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.R

/**
 * Asks for a star rating. A rating at or above the threshold goes to the cleared listener and closes
 * the dialog; a lower one goes to the failed listener and turns the dialog into a feedback form,
 * whose text goes to the form listener.
 */
class RatingDialog private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rating)
        val stars = findViewById<RatingBar>(R.id.rating_dialog_bar)
        val form = findViewById<View>(R.id.rating_form)
        val feedback = findViewById<EditText>(R.id.rating_feedback_txt)
        // Runs on every rating change; with threshold 4, a rating of 4.0 or 5.0 clears and 3.5
        // fails.
        stars.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating >= builder.threshold) {
                // The dialog is dismissed before the cleared listener runs, so the listener
                // receives a dialog that is already closed.
                dismiss()
                builder.clearedListener?.onThresholdCleared(this, rating, true)
            } else {
                builder.failedListener?.onThresholdFailed(this, rating, false)
                // Hiding the bar means the user cannot rate again in this dialog; only the form or
                // the later button remain.
                stars.visibility = View.GONE
                form.visibility = View.VISIBLE
            }
        }
        findViewById<View>(R.id.rating_submit_btn).setOnClickListener {
            // The text is trimmed, so feedback of only spaces counts as empty and shows the hint
            // as an error instead of closing.
            val text = feedback.text.toString().trim()
            if (text.isEmpty()) {
                feedback.error = context.getString(R.string.rating_feedback_hint)
            } else {
                dismiss()
                builder.formListener?.onFormSubmitted(text)
            }
        }
        // Closes without calling any listener.
        findViewById<View>(R.id.rating_later_btn).setOnClickListener { dismiss() }
    }

    class Builder(private val context: Context) {
        /**
         * With the default of 1, any rating of at least one star clears the threshold.
         */
        internal var threshold = 1f
        internal var clearedListener: RatingThresholdClearedListener? = null
        internal var failedListener: RatingThresholdFailedListener? = null
        internal var formListener: RatingDialogFormListener? = null

        fun threshold(threshold: Float) = apply { this.threshold = threshold }
        fun onThresholdCleared(listener: RatingThresholdClearedListener) = apply { clearedListener = listener }
        fun onThresholdFailed(listener: RatingThresholdFailedListener) = apply { failedListener = listener }
        fun onRatingBarFormSubmit(listener: RatingDialogFormListener) = apply { formListener = listener }
        fun build() = RatingDialog(context, this)

        interface RatingThresholdClearedListener {
            fun onThresholdCleared(ratingDialog: RatingDialog, rating: Float, thresholdCleared: Boolean)
        }

        interface RatingThresholdFailedListener {
            fun onThresholdFailed(ratingDialog: RatingDialog, rating: Float, thresholdCleared: Boolean)
        }

        interface RatingDialogFormListener {
            fun onFormSubmitted(feedback: String)
        }
    }
}
