/*
 * Converts numeric strings between units of data size, mass, volume, area, length and temperature,
 * and computes a body mass index. The instance's init block fills one factor list per category
 * except temperature. Entry i of each list gives unit i of the matching companion label array in a
 * base unit: bytes, kilograms, millilitres, square centimetres or millimetres. The last entry,
 * 1.0, is that base unit itself. convertData reads these lists through a lazily created shared
 * instance and divides one factor by another, while temperature goes through the offset formulas
 * in getTemp instead.
 */
package com.beltetec.calculator.helper

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ConvertUserCase {
    /**
     * Data factors are in bytes with binary multiples, so 1 KB is 1024 bytes and 1 bit is 0.125
     * bytes.
     */
    private val bitToByte = 1.0 / 8.0
    private val kilobyteToByte = 1024.0
    private val megabyteToByte = kilobyteToByte * kilobyteToByte
    private val gigabyteToByte = megabyteToByte * kilobyteToByte
    private val terabyteToByte = gigabyteToByte * kilobyteToByte

    private val tonToKg = 1000.0
    private val poundToKg = 0.45359237
    private val ounceToKg = 0.028349523125
    private val gramToKg = 0.001

    private val gallonUsToMil = 3785.411784
    private val galToMil = 4546.09
    private val litToMil = 1000.0
    private val cm3ToMil = 1.0
    private val m3ToMil = 1000000.0
    private val inchToMil = 16.387064
    private val footToMil = 28316.846592

    private val acreToCm2 = 40468564.224
    private val areToCm2 = 1000000.0
    private val hecToCm2 = 100000000.0
    private val foot2ToCm2 = 929.0304
    private val inch2ToCm2 = 6.4516
    private val m2ToCm2 = 10000.0

    private val kToC = -272.15
    private val fToC = -17.222222222222

    private val nauToMm = 1852000.0
    private val mileToMm = 1609344.0
    private val kmToMm = 1000000.0
    private val mToMm = 1000.0
    private val cmToMm = 10.0
    private val inchToMm = 25.4
    private val footToMm = 304.8
    private val yardToMm = 914.4

    /**
     * Each list keeps its factors in the same order as its companion label array, because
     * convertData indexes both with the same position; reordering one without the other gives
     * wrong results.
     */
    private val lstData = mutableListOf<Double>()
    private val lstMass = mutableListOf<Double>()
    private val lstVolume = mutableListOf<Double>()
    private val lstTemperature = mutableListOf<Double>()
    private val lstArea = mutableListOf<Double>()
    private val lstLength = mutableListOf<Double>()


    init {
        lstData.apply {
            add(bitToByte)
            add(kilobyteToByte)
            add(megabyteToByte)
            add(gigabyteToByte)
            add(terabyteToByte)
            add(1.0)
        }
        lstMass.apply {
            add(tonToKg)
            add(poundToKg)
            add(ounceToKg)
            add(gramToKg)
            add(1.0)
        }
        lstVolume.apply {
            add(gallonUsToMil)
            add(galToMil)
            add(litToMil)
            add(cm3ToMil)
            add(m3ToMil)
            add(inchToMil)
            add(footToMil)
            add(1.0)
        }
        lstTemperature.apply {
            add(kToC)
            add(fToC)
            add(1.0)
        }
        lstArea.apply {
            add(acreToCm2)
            add(areToCm2)
            add(hecToCm2)
            add(m2ToCm2)
            add(foot2ToCm2)
            add(inch2ToCm2)
            add(1.0)
        }
        lstLength.apply {
            add(nauToMm)
            add(mileToMm)
            add(kmToMm)
            add(mToMm)
            add(cmToMm)
            add(inchToMm)
            add(footToMm)
            add(yardToMm)
            add(1.0)
        }
    }

    companion object {
        /**
         * Index i of symData, symMass, volume, area, temperature and length pairs with index i of
         * the matching factor list; weight and height give the positions that convertBmi switches
         * on.
         */
        var symData = arrayOf("bit", "KB", "MB", "GB", "TB", "B")
        var symMass = arrayOf("ton", "lb", "oz.", "g", "kg")
        var volume = arrayOf("Gal(US)", "Gal", "l", "cm3", "m3", "in3", "ft3", "ml")
        var area = arrayOf("ac", "a", "ha", "m2", "sq ft", "sq in", "cm2")
        var temperature = arrayOf("K", "°F", "°C")
        var length = arrayOf("nal", "miles", "km", "m", "cm", "in", "ft", "yd", "mm")
        var weight = arrayOf("kg", "pound")
        var height = arrayOf("cm", "m", "ft", "in")


        private var instance: ConvertUserCase? = null
        private fun setInstance(cuc: ConvertUserCase) {
            instance = cuc
        }

        /**
         * Builds the shared instance on the first call and returns that same instance afterwards;
         * the factor lists are reachable only through it.
         */
        fun getInstance(): ConvertUserCase? {
            if (instance == null) instance = ConvertUserCase()
            return instance
        }


        /**
         * Converts value from unit inputPos to unit outputPos and returns formatted text. For
         * Data, 2 KB to B gives (1024.0 / 1.0) * 2 = 2048.0, printed as "2,048". A position
         * outside the list throws from the list lookup.
         */
        fun convertData(
            convertType: CONVERT_TYPE,
            value: String,
            inputPos: Int,
            outputPos: Int
        ): String {

            val listValue = getListValue(convertType)
            var db: Double
            var dbValue = 0.0
            // Grouping commas are stripped first, so "1,024" reads as 1024.0; text that still
            // fails to parse counts as 0.0.
            try {
                db = value.replace(",", "").toDouble()
            } catch (e: Exception) {
                db = 0.0
            }
            // Temperature scales have offsets, so no single ratio converts them; the other
            // categories multiply by the input factor over the output factor.
            if (convertType == CONVERT_TYPE.Temperature) {
                dbValue = getTemp(inputPos, outputPos, db)
            } else
                dbValue = (listValue[inputPos] / listValue[outputPos]) * db


            val otherSymbols = DecimalFormatSymbols(Locale.US).apply {
                decimalSeparator = '.'
                groupingSeparator = ','
            }
            // maximumFractionDigits = 6 overrides the pattern's two decimals, so 1 bit to B prints
            // "0.125". The US symbols keep '.' and ',' whatever the device locale.
            val df = DecimalFormat("#,###.##").apply {
                maximumFractionDigits = 6
                decimalFormatSymbols = otherSymbols
                isGroupingUsed = true
            }
            return df.format(dbValue)
        }

        /**
         * Returns kilograms divided by metres squared: 175 cm and 70 kg give 70 / (1.75 * 1.75) ≈
         * 22.86. Unparseable input becomes 0.0. A zero height makes the Double division return
         * Infinity, or NaN if the weight is also zero.
         */
        fun convertBmi(height: String, weight: String, heightPos: Int, weightPos: Int): Double {
            var nHeight: Double
            var nWeight: Double
            var dbValue = 0.0

            try {
                nHeight = height.toDouble()
            } catch (e: Exception) {
                nHeight = 0.0
            }
            try {
                nWeight = weight.toDouble()
            } catch (e: Exception) {
                nWeight = 0.0
            }

            // Positions follow the height array: 0 = cm, 1 = m (unchanged), 2 = ft, 3 = in; any
            // other value is left as is.
            when (heightPos) {
                0 -> nHeight /= 100
                2 -> nHeight *= 0.3048
                3 -> nHeight *= 0.0254
            }

            if (weightPos == 1) {
                nWeight *= 0.453592
            }

            dbValue = nWeight / (nHeight * nHeight)

            return dbValue
        }

        /**
         * Any type not named here, Temperature included, gets the temperature list.
         */
        private fun getListValue(convertType: CONVERT_TYPE): List<Double> {
            return when (convertType) {
                CONVERT_TYPE.Area -> getInstance()!!.lstArea
                CONVERT_TYPE.Mass -> getInstance()!!.lstMass
                CONVERT_TYPE.Length -> getInstance()!!.lstLength
                CONVERT_TYPE.Data -> getInstance()!!.lstData
                CONVERT_TYPE.Volume -> getInstance()!!.lstVolume
                else -> getInstance()!!.lstTemperature
            }
        }

        // positions follow the temperature array: 0 = K, 1 = °F, 2 = °C
        private fun getTemp(inputPos: Int, outputPot: Int, value: Double): Double {
            // Each branch either returns early or leaves its result in dbValue for the final
            // return; same-scale pairs fall through unchanged. For example, 300 K to °F gives 300
            // - 273.15 = 26.85, then 26.85 * 9 / 5 + 32 = 80.33.
            var dbValue = value
            when (inputPos) {
                0 -> {
                    when (outputPot) {
                        0 -> return dbValue
                        1 -> {
                            dbValue -= 273.15
                            dbValue = dbValue * 9 / 5 + 32
                        }
                        else -> {

                            dbValue -= 273.15
                        }
                    }
                }
                1 -> {
                    when (outputPot) {
                        0 -> {
                            dbValue = (dbValue - 32) * 5 / 9
                            dbValue += 273.15
                            return dbValue
                        }
                        1 -> {
                        }
                        else -> {
                            dbValue = (dbValue - 32) * 5 / 9

                        }
                    }
                }
                else -> {
                    // Any input position other than 0 or 1 is read as °C, and any output position
                    // other than 0 or 1 leaves the value in °C.
                    when (outputPot) {
                        0 -> {
                            dbValue += 273.15
                            return dbValue

                        }
                        1 -> {

                            dbValue = dbValue * 9 / 5 + 32
                        }
                    }
                }
            }

            return dbValue
        }
    }
}
