/*
 * Loads daily exchange rates from an XML feed into a list of currency entries, and converts
 * amounts between two entries of such a list. getDataFromServer parses on the IO dispatcher and
 * publishes through mListMoney while toggling showLoading. converterMoney takes positions into
 * that list and publishes a formatted string through mResultConverterMoney.
 */
package com.beltetec.calculator.ui.money

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.ui.base.BaseViewModel
import java.net.URL
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.w3c.dom.Attr
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource

class MoneyViewModel : BaseViewModel()
{

    internal val listMoney = MutableLiveData<List<MoneyEntity>>()
    val mListMoney : LiveData<List<MoneyEntity>> get() = listMoney

    private val resultConverterMoney = MutableLiveData<String>()
    val mResultConverterMoney : LiveData<String> get() = resultConverterMoney

    fun getDataFromServer()
    {
        showLoading.value= true
        val list = ArrayList<MoneyEntity>()
        viewModelScope.launch(exceptionHandler)
        {
            withContext(Dispatchers.IO)
            {
                // The ecb.rates.url system property overrides the feed address; without it the
                // default daily rates feed is fetched.
                val url: URL = URL(System.getProperty("ecb.rates.url", "https://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml"))

                val dbf: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
                // refuse DOCTYPE declarations where the parser supports it
                try
                {
                    // Parsers without this feature throw ParserConfigurationException, and the
                    // empty catch lets parsing continue without it.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
                }
                catch (e: ParserConfigurationException)
                {
                }
                dbf.isExpandEntityReferences = false
                val db: DocumentBuilder = dbf.newDocumentBuilder()

                val doc: Document = db.parse(InputSource(url.openStream()))
                doc.documentElement.normalize()

                val childs = doc.getElementsByTagName("Cube")
                // Euro is added by hand at index 0 with rate "1", and it is the only entry created
                // as selected.
                list.add(MoneyEntity(0L, currency = "EURO", rate = "1", selectedState = true))
                // Starting at 2 skips the first two Cube elements. Each later element gives its
                // first attribute as the currency and its second attribute as the rate.
                for (i in 2 until childs.length)
                {
                    val c: Node = childs.item(i)
                    val currency: String = (c.attributes.item(0) as Attr).value
                    val rate: String = (c.attributes.item(1) as Attr).value
                    val moneyEntity = MoneyEntity(0L, currency = currency, rate = rate)
                    list.add(moneyEntity)
                }

            }
            listMoney.postValue(list)
            showLoading.value= false
        }
    }

    fun converterMoney(value :String, firstPosition:Int , secondPosition:Int , listData: List<MoneyEntity>)
    {
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ','

        val df = DecimalFormat()
        df.maximumFractionDigits = 12
        df.decimalFormatSymbols = symbols
        df.isGroupingUsed = true

        var input = 0.0
        try
        {
            // Grouping commas are stripped before parsing. Text that still fails to parse leaves
            // input at 0.0, which yields an empty string.
            input = value.replace(",", "").toDouble()
        }
        catch (e: Exception)
        {

        }

        // Divides the target rate by the source rate and scales by the input. For example, source
        // "4", target "2" and value "10" give 2 / 4 * 10 = 5.0, formatted as "5".
        val result = (listData[secondPosition].rate!!.toDouble()) / listData[firstPosition].rate!!.toDouble() * input
        val strResult = if(result == 0.0) "" else df.format(result)
        resultConverterMoney.postValue(strResult)
    }
}
