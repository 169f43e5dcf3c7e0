package com.daltavex.chainincome.utils

import android.content.Context
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import com.daltavex.chainincome.R
import java.util.regex.Pattern

object Validation {
    // Regular Expression
    private const val REQUIRED_MSG = "Required"

    private const val EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
    /**
     * Optional "91" or "0" prefix, then exactly 10 digits. For example, "9876543210",
     * "09876543210" and "919876543210" all match.
     */
    private const val PHONE_REGEX = "^((91)|0?)[0123456789]\\d{9}$"

    // Error Messages
    private const val EMAIL_MSG = "Invalid Email"

    // check the input field has any text and mark its background accordingly
    fun hasText(context: Context, editText: EditText): Boolean {
        // length 0 means there is no text
        val str = editText.text.toString().trim { it <= ' ' }
        // Trimming drops every char at or below ' ', so whitespace-only input counts as empty.
        // This overload also swaps the background drawable.
        editText.error = null
        return if (str.isEmpty()) {
            editText.error = REQUIRED_MSG
            editText.background = ResourcesCompat.getDrawable(context.resources, R.drawable.box_red, context.theme)
            false
        } else {
            editText.background = ResourcesCompat.getDrawable(context.resources, R.drawable.box_white, context.theme)
            true
        }
    }

    // call this method when you need to check email validation
    fun isEmailAddress(editText: EditText, required: Boolean): Boolean {
        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required)
    }
    fun isPhoneNumber(text: String, required: Boolean): Boolean {
        // Removes '+' so that "+919876543210" matches through the "91" prefix.
        return isValid(text.replace("\\+".toRegex(), ""), PHONE_REGEX, required)
    }
    private fun isValid(text: String, regex: String, required: Boolean): Boolean {
        // Empty text counts as valid unless required. Non-empty text must match the whole regex.
        return !((required || text.isNotEmpty()) && !Pattern.matches(regex, text))
    }

    // return true if the input field is valid, based on the parameter passed
    fun isValid(editText: EditText, regex: String?, errMsg: String?, required: Boolean): Boolean {
        val text = editText.text.toString().trim { it <= ' ' }
        editText.error = null

        // text required and editText is blank, so return false
        if (required && !hasText(editText)) return false

        // pattern doesn't match so returning false
        if (required && !Pattern.matches(regex!!, text)) {
            editText.error = errMsg
            return false
        }
        if (!required && text.isNotEmpty() && !Pattern.matches(regex!!, text)) {
            editText.error = errMsg
            return false
        }
        return true
    }

    // check the input field has any text or not
    // return true if it contains text otherwise false
    private fun hasText(editText: EditText): Boolean {
        // Unlike the public overload, this one only sets the error and leaves the background
        // unchanged.
        val text = editText.text.toString().trim { it <= ' ' }
        editText.error = null

        // length 0 means there is no text
        return if (text.isEmpty()) {
            editText.error = REQUIRED_MSG
            false
        } else {
            true
        }
    }
}
