/*
 * Turns the calculator's display text into an exp4j expression, evaluates and formats it, and
 * edits an EditText's text and cursor as keys are pressed. calculator maps display symbols to
 * exp4j syntax, closes open brackets with checkParentheses and, in degree mode, rewrites trig
 * calls through checkContain and convertRadToDegree before evaluating. The insert and remove
 * helpers rewrite the field and reformat numbers with formatTextView. They share the flag
 * insertable: checkPosText clears it for cursor positions inside a LIST_CAL name, insertText and
 * insertFormatNumber do nothing while it is false, and checkRemove sets it back to true.
 */
package com.beltetec.calculator.helper

import android.widget.EditText
import com.beltetec.calculator.extension.append
import net.objecthunter.exp4j.ExpressionBuilder
import net.objecthunter.exp4j.operator.Operator
import org.apache.commons.lang3.StringUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Shared across the insert, remove and position helpers. checkPosText and checkRemove both set it
 * to true, and checkPosText clears it when the cursor sits within a function name.
 */
var insertable = true

/**
 * Appended inside a sin/cos argument, so a degree value is converted to radians before the call
 * evaluates.
 */
const val toDegreeSin = "*pi/180"
/**
 * Appended after an evaluated asin/acos call, so its radian result is turned into degrees.
 */
const val toDegreeAsin = "*180/pi"

/**
 * Postfix "!" with one operand, left associative, binding tighter than power, so 3^2! is 3^(2!) =
 * 9. For example 5! multiplies 1 through 5 to give 120. For 0! the loop never runs and the result
 * is 1.0.
 */
var factorial: Operator = object : Operator("!", 1, true, Operator.PRECEDENCE_POWER + 1) {
    override fun apply(vararg args: Double): Double {
        val arg = args[0].toInt()
        // Rejects fractions: 2.5 truncates to 2, and 2.0 != 2.5 throws.
        if (args[0].toInt().toDouble() != args[0]) {
            throw IllegalArgumentException("Operand for factorial has to be an integer")
        }
        if (arg < 0) {
            throw IllegalArgumentException("The operand of the factorial can not be less than zero")
        }
        var result = 1.0
        for (i in 1..arg) {
            result *= i.toDouble()
        }
        return result
    }
}

/**
 * The whole string must be digits with an optional fraction: "12.5" matches, while ".5", "5." and
 * "" do not. The single-character checks below therefore match digits only.
 */
private fun isNumber(value: String) = value.matches("\\d+(?:\\.\\d+)?".toRegex())
private fun String.isNum() = isNumber(this)

/**
 * Returns the formatted value, or "" when conversion or evaluation throws.
 */
fun calculator(value: String, isDeegress: Boolean): String {
    // "x" becomes "*", "÷" becomes "/", grouping commas are dropped and "%" becomes "/100". For
    // example "1,200x5%" turns into "1200*5/100", which evaluates to 60 and is returned as "60".
    var valueCalculator = checkParentheses(
        value.replace("x", "*").replace("÷", "/").replace(",", "")
            .replace("%", "/100")
    )
    if (isDeegress && valueCalculator.checkContainSinCos()) {
        // Evaluating once first means the degree rewrite is attempted only on an expression exp4j
        // can already parse and evaluate; an expression that cannot be evaluated or converted
        // gives no result, as its evaluation below would.
        try {
            ExpressionBuilder(valueCalculator)
                .operator(factorial)
                .build()
                .evaluate()
            valueCalculator = checkContain(valueCalculator)
        } catch (e: Exception) {
            // no result when the expression cannot be evaluated or converted to degrees
            return ""
        }
    }

    var result: String
    try {
        // The result keeps at most 12 fraction digits, uses ',' grouping and a '.' decimal point.
        // For example 1234.5 is returned as "1,234.5".
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ','
        val expression = ExpressionBuilder(valueCalculator)
            .operator(factorial)
            .build()
        val df = DecimalFormat()
        df.maximumFractionDigits = 12
        df.decimalFormatSymbols = symbols
        df.isGroupingUsed = true
        result = df.format(expression.evaluate())
    } catch (e: Exception) {
        e.printStackTrace()
        result = ""
    }
    return result
}

fun checkContain(value: String): String {
    var valueReturn = value
    // Each pass rewrites trig calls in place; the loop runs until no sin/cos or asin/acos name
    // remains once the LIST_OTHER names are removed. A pass that changes nothing (a bracket nested
    // in the argument) fails, so the caller shows no result.
    while (detectOther(valueReturn).checkContainSinCos()) {
        val converted = convertRadToDegree(valueReturn)
        // check throws IllegalStateException, which calculator's catch turns into an empty result.
        check(converted != valueReturn) { "Cannot convert $valueReturn to degrees" }
        valueReturn = converted
    }
    return valueReturn
}

/**
 * Splits on "(" and pairs each piece ending in a function name with the next piece up to its first
 * ")". For "sin(30)" the pieces are "sin" and "30)", so the text "sin(30)" is replaced once by the
 * value of "sin(30.0*pi/180)", 0.49999999999999994. calculator later formats this as "0.5".
 */
private fun convertRadToDegree(value: String): String {
    // In this working copy π stands for 180, while the pieces are still split from the unchanged
    // value.
    var valueConvet = value.replace("π", "180")
    val lst = value.split("(")
    lst.forEach { itemSort ->
        LogUtils.logE("CALCULATE", itemSort)
    }
    for (index in lst.indices) {
        // The last piece has no following piece to take an argument from.
        if (index < lst.size - 1) {
            when {
                // The asin/acos branch is tried first, so a piece ending in a name from both lists
                // takes the inverse conversion.
                lst[index].checkEndWithAsin() != null -> {
                    val itemflag: String =
                        lst[index].checkEndWithAsin() + "(${StringUtils.substringBefore(
                            lst[index + 1],
                            ")"
                        )})"
                    // The argument is evaluated unchanged and then the whole call is scaled. For
                    // example "asin(0.5)*180/pi" gives about 30.
                    try {
                        val item1: String =
                            lst[index].checkEndWithAsin()!! + "(${calculateReturnString(
                                StringUtils.substringBefore(
                                    lst[index + 1],
                                    ")"
                                )
                            )})"
                        valueConvet = StringUtils.replaceOnce(
                            valueConvet,
                            itemflag,
                            calculateReturnString(item1 + toDegreeAsin)
                        )
                    } catch (e: Exception) {
                        // When the argument cannot be evaluated, the call is left as it is, so
                        // checkContain fails once a pass changes nothing and no result shows.
                        e.printStackTrace()
                    }
                }
                // The argument is evaluated first and then scaled to radians inside the call, and
                // the call's value replaces the original text.
                lst[index].checkEndWithSin() != null -> {
                    val itemflag: String =
                        lst[index].checkEndWithSin() + "(${StringUtils.substringBefore(
                            lst[index + 1],
                            ")"
                        )})"
                    try {
                        val item1: String =
                            lst[index].checkEndWithSin()!! + "(${calculateReturnString(
                                StringUtils.substringBefore(
                                    lst[index + 1],
                                    ")"
                                )
                            )}$toDegreeSin)"
                        valueConvet = StringUtils.replaceOnce(
                            valueConvet,
                            itemflag,
                            calculateReturnString(item1)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // A LIST_REST call is replaced by its plain value. This can leave a number inside
                // an enclosing sin or cos for the next checkContain pass.
                lst[index].checkEndWithOther() != null -> {
                    val itemflag: String =
                        lst[index].checkEndWithOther() + "(${StringUtils.substringBefore(
                            lst[index + 1],
                            ")"
                        )})"
                    try {
                        val item1: String =
                            lst[index].checkEndWithOther()!! + "(${calculateReturnString(
                                StringUtils.substringBefore(
                                    lst[index + 1],
                                    ")"
                                )
                            )})"
                        valueConvet = StringUtils.replaceOnce(
                            valueConvet,
                            itemflag,
                            calculateReturnString(item1)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    return valueConvet
}

/**
 * Evaluates with the factorial operator and returns Double.toString, so 2 becomes "2.0". It throws
 * on input exp4j cannot parse, and every caller catches that.
 */
private fun calculateReturnString(expression: String): String {
    return ExpressionBuilder(expression)
        .operator(factorial)
        .build()
        .evaluate()
        .toString()
}

/**
 * Returns the first LIST_SIN_COS entry the piece ends with, or null.
 */
private fun String.checkEndWithSin(): String? {
    LIST_SIN_COS.forEach { itemCheck ->
        if (StringUtils.endsWith(this, itemCheck)) {
            return itemCheck
        }
    }
    return null
}

/**
 * Returns the first LIST_ASIN_ACOS entry the piece ends with, or null.
 */
private fun String.checkEndWithAsin(): String? {
    LIST_ASIN_ACOS.forEach { itemCheck ->
        if (StringUtils.endsWith(this, itemCheck)) {
            return itemCheck
        }
    }
    return null
}

/**
 * Returns the first LIST_REST entry the piece ends with, or null.
 */
private fun String.checkEndWithOther(): String? {
    LIST_REST.forEach { itemCheck ->
        if (StringUtils.endsWith(this, itemCheck)) {
            return itemCheck
        }
    }
    return null
}

/**
 * Removes every LIST_OTHER entry, so checkContain stops looping once only those names would still
 * contain a sin/cos name.
 */
private fun detectOther(itemCheck: String): String {
    var itemReturn = itemCheck

    LIST_OTHER.forEach {
        itemReturn = itemReturn.replace(it, "")
    }
    return itemReturn
}

/**
 * True when a name from either list appears anywhere in the text, not only as a call.
 */
private fun String.checkContainSinCos(): Boolean {
    LIST_ASIN_ACOS.forEach {
        if (this.contains(it)) return true
    }

    LIST_SIN_COS.forEach {
        if (this.contains(it)) return true
    }
    return false
}

/**
 * Walks left from the cursor past digits, commas and points and returns the index where that
 * number starts. For "12+3,45" at position 7 it passes '5', '4', ',' and '3', stops at '+' and
 * returns 3. It returns 0 for empty text, a zero position or a number at the start.
 */
fun checkPosNumber(value: String, position: Int): Int {
    if (value.isNotEmpty() && position > 0) {
        for (index in position downTo 1) {
            val valueInsert = value[index - 1].toString()
            if (!isNumber(valueInsert) && valueInsert != "," && valueInsert != ".") {
                return index
            }
        }
    }
    return 0
}

/**
 * Collects the run around the cursor bounded by x, +, - or ÷ and keeps every other character. For
 * "12x3.5+4" at position 4 it gathers "3" to the left and ".5" to the right, giving "3.5".
 */
fun getValueInPosTouch(pos: Int, value: String): String {
    var result = ""
    if (pos > 0) {
        for (index in pos downTo 1) {
            val valueInsert = value[index - 1].toString()
            if (!isNumber(valueInsert)) {
                if (valueInsert == "x"
                    || valueInsert == "+"
                    || valueInsert == "-"
                    || valueInsert == "÷"
                ) {
                    break
                } else {
                    result = valueInsert + result
                }
            } else {
                result = valueInsert + result
            }
        }
    }
    if (pos < value.length) {
        for (index in pos until value.length) {
            val valueInsert = value[index].toString()
            if (!isNumber(valueInsert)) {
                if (valueInsert == "x"
                    || valueInsert == "+"
                    || valueInsert == "-"
                    || valueInsert == "÷"
                ) {
                    break
                } else {
                    result += valueInsert
                }
            } else {
                result += valueInsert
            }
        }
    }
    return result
}

/**
 * Does nothing while insertable is false. At the end, valueInsert is appended and the cursor goes
 * to the end. Otherwise it is inserted at posCur and the cursor is set to posCur + 1.
 */
fun insertText(textView: EditText, value: String, posCur: Int, valueInsert: String) {
    if (insertable) {
        if (value.isNotEmpty()) {
            if (posCur >= value.length) {
                val newStr = value + valueInsert
                textView.setText(newStr)
                textView.setSelection(newStr.length)
            } else {
                val valueBuild = StringBuffer(value)
                val newStr: String = valueBuild.insert(posCur, valueInsert).toString()
                textView.setText(newStr)
                textView.setSelection(posCur + 1)
            }
        } else {
            textView.setText(valueInsert)
            textView.setSelection(valueInsert.length)
        }
    }
}

/**
 * Same placement as insertText, but the text is rewritten through formatTextView. An empty field
 * gets valueInsert unformatted.
 */
fun insertFormatNumber(textView: EditText, value: String, posCur: Int, valueInsert: String) {
    if (insertable) {
        if (value.isNotEmpty()) {
            if (posCur >= value.length) {
                val newStr = value + valueInsert
                textView.setText(formatTextView(newStr))
                textView.setSelection(formatTextView(newStr).length)
            } else {
                val valueBuild = StringBuffer(value)
                val newStr: String = valueBuild.insert(posCur, valueInsert).toString()
                textView.setText(formatTextView(newStr))
                textView.setSelection(posCur + 1)
            }
        } else {
            textView.setText(valueInsert)
            textView.setSelection(valueInsert.length)
        }
    }
}

/**
 * Strips grouping commas and passes "0" with the index of each "." that follows a non-digit to
 * append. It then splits on non-numeric characters and regroups each numeric run, so "1200+3.5"
 * becomes "1,200+3.5".
 */
private fun formatTextView(valueMutable: String): String {
    var value = valueMutable

    val symbols = DecimalFormatSymbols(Locale.US)
    symbols.decimalSeparator = '.'
    symbols.groupingSeparator = ','
    val df = DecimalFormat("##,##0.###")
    df.maximumFractionDigits = 12
    df.decimalFormatSymbols = symbols
    df.isGroupingUsed = true

    value = value.replace(",", "")
    val valueBuider = StringBuffer()
    var valueMutableList = value.split("").toTypedArray()
    for (i in valueMutableList.indices) {
        if (valueMutableList[i] == ".") {
            if (!valueMutableList[i - 1].isNum()) {
                valueMutableList = valueMutableList.append("0", i)
            }
        }
    }

    valueMutableList.forEach {
        valueBuider.append(it)
    }
    value = valueBuider.toString()
    val valueReplace = valueBuider.toString()
    // Each run is made only of digits and points, so every run is a number being typed.
    val list: List<String> = valueReplace.split("[^0-9.]".toRegex())

    for (valueItem in list) {
        if (valueItem.isNotEmpty()) {
            // Runs holding a point together with any zero, such as "1.0" or "10.5", stay exactly
            // as typed, so trailing zeros are not lost.
            if (!valueItem.contains(".0")) {
                if (valueItem.contains(".") && valueItem.contains("0")) {
                    continue
                }
                // split("") leaves an empty first and last element, so size - 2 is the last
                // character. For example "12." keeps its point instead of being reformatted to
                // "12".
                if (valueItem.last().toString() == "." && valueMutableList[valueMutableList.size - 2] == ".") {
                    continue
                }
                // A run that does not parse becomes null for the formatter. The first literal
                // occurrence of the run is replaced.
                val valueNew = df.format(valueItem.toDoubleOrNull())
                value = value.replaceFirst(valueItem, valueNew)
            }
        }
    }
    return value
}

/**
 * Appends one ")" for each unmatched "(", so "sin(30" becomes "sin(30)". Extra ")" characters are
 * left as they are.
 */
fun checkParentheses(value: String): String {
    var result = value
    var countOpenParentheses = 0
    var countCloseParentheses = 0

    if (value.contains("(")) {
        for (index in 0 until value.length) {
            if (value[index].toString() == "(") {
                countOpenParentheses++
            }
            if (value[index].toString() == ")") {
                countCloseParentheses++
            }
        }
    }

    if (countOpenParentheses > countCloseParentheses) {
        val count = countOpenParentheses - countCloseParentheses
        for (itemCount in 0 until count) {
            result += ")"
        }
    }
    return result
}

/**
 * Chooses the bracket text a bracket key inserts at pos. After an operator or "(" it gives "(".
 * With unmatched brackets it gives ")", or ")x" when a digit follows. When brackets balance it
 * gives "x(" after a digit or ")", otherwise "(". For example "(2+3" at position 4 gives ")".
 */
fun checkParenthesesWithPos(value: String, pos: Int): String {

    var result = ""
    var countOpenParentheses = 0
    var countCloseParentheses = 0

    if (value.isNotEmpty() && pos > 0) {
        val valueInsert = value[pos - 1].toString()
        if (value.contains("(")) {
            if (valueInsert == "x" || valueInsert == "+" || valueInsert == "-"
                || valueInsert == "÷" || valueInsert == "("
            ) {
                return result + "("
            } else {
                for (i in 0 until value.length) {
                    if (value[i].toString() == "(") {
                        countOpenParentheses++
                    }
                    if (value[i].toString() == ")") {
                        countCloseParentheses++
                    }
                }
                return if (countOpenParentheses > countCloseParentheses) {
                    if (pos < value.length) {
                        return if (isNumber(value[pos].toString())) {
                            result + ")x"
                        } else result + ")"
                    } else result + ")"
                } else {
                    if (isNumber(valueInsert) || valueInsert == ")") {
                        result + "x("
                    } else result + "("
                }
            }
        } else {
            // With no "(" in the text, a digit before the cursor implies multiplication: "5" gives
            // "x(".
            if (!isNumber(valueInsert)) {
                return result + "("
            }
            return result + "x("
        }
    }
    // Empty text or a cursor at 0 always opens a bracket.
    return result + "("
}

/**
 * Returns "x" when the character before the cursor is "%" or "π", so the next entry multiplies.
 * Otherwise it returns "".
 */
fun checkPercent(value: String, pos: Int): String {
    if (value.contains("%") || value.contains("π")) {
        if (pos > 0) {
            val valueInsert = value[pos - 1].toString()
            if (valueInsert == "%" || valueInsert == "π") {
                return "x"
            }
        }
    }
    return ""
}

/**
 * Backspace at pos, which must be at least 1. The text is split after each "(" with the bracket
 * kept, and the segment containing pos is checked for a LIST_CAL name. For "3+sin(30" with the
 * cursor after the i, the segment is "3+sin(".
 */
fun checkRemove(pos: Int, value: String, textView: EditText) {
    val strings = value.split("(?<=\\()".toRegex()).toTypedArray()
    var itemFind: String? = ""
    var isFindItem = false
    var length = 0
    var index = 0
    while (index < strings.size) {
        length += strings[index].length
        if (length >= pos) {
            for (i in LIST_CAL.indices) {
                val itemFindWith: String = LIST_CAL[i]
                // only the first function name found in the segment is considered
                if (strings[index].contains(itemFindWith)) {
                    // The name counts when the deleted character appears anywhere in it, not at a
                    // matching offset. The whole name is then removed from the segment.
                    if (itemFindWith.contains(
                            value[pos - 1].toString()
                        )
                    ) {
                        isFindItem = true
                        strings[index] = strings[index].replace(itemFindWith, "")
                        itemFind = itemFindWith
                    }
                    break
                }
            }
            break
        }
        index += 1
    }

    // If no name is removed, one character is deleted and the numbers are regrouped. The cursor
    // falls back from pos-1 to pos-2 to pos-3 when setSelection rejects a position, because
    // regrouping can shorten the text.
    if (!isFindItem) {
        val newStr = StringBuffer(value)
        newStr.deleteCharAt(pos - 1)
        textView.setText(formatTextView(newStr.toString()))
        try {
            textView.setSelection(pos - 1)
        } catch (e: Exception) {
            try {
                textView.setSelection(pos - 2)
            } catch (e: Exception) {
                textView.setSelection(pos - 3)
            }
        }
    } else {
        var valueMono = ""
        for (strItem in strings) {
            valueMono += strItem
        }
        textView.setText(valueMono)
        // The cursor moves back by the name's length and never below 0.
        val posAfter = pos - itemFind!!.length
        if (posAfter >= 0) {
            textView.setSelection(pos - itemFind.length)
        } else {
            textView.setSelection(0)
        }
    }
    insertable = true
}

/**
 * Finds the "("-split segment holding pos and clears insertable when that segment's first matching
 * LIST_CAL name contains the character before the cursor, unless that character is "(". It returns
 * false in every case, and at pos 0 it leaves insertable unchanged.
 */
fun checkPosText(pos: Int, value: String): Boolean {
    val strings = value.split("(?<=\\()".toRegex()).toTypedArray()

    if (pos != 0) {
        var length = 0
        var index = 0
        while (index < strings.size) {
            length += strings[index].length
            if (length >= pos) {
                break
            }
            index += 1
        }
        // no segment reaches pos: fall back to the first one
        if (index >= strings.size) {
            index = 0
        }
        insertable = true
        for (i in LIST_CAL.indices) {
            val itemFindWith: String = LIST_CAL[i]
            if (strings[index].contains(itemFindWith)) {
                if (value[pos - 1].toString() != "(" && itemFindWith.contains(
                        value[pos - 1].toString()
                    )
                ) {
                    insertable = false
                }
                break
            }
        }
    } else {
        return false
    }
    return false
}
