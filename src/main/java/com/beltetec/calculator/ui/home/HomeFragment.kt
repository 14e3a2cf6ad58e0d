/*
 * Runs the calculator home screen. The formula field is edited only through key presses that
 * arrive from the shared HomeViewModel, and the result view, a pager of keyboard pages and a short
 * history list backed by an ObjectBox box make up the rest. Each press goes through
 * calculatorAction, which changes ed_formula with the helper functions and then asks the view
 * model to recalculate. The view model's result LiveData then fills tv_equal. EQUAL stores the
 * formula and result in the box, and the query subscription pushes the newest-first list into the
 * adapter and into listHistory, which BEHIND and FORWARD browse. The key handlers share
 * countNumber, lastKeyboardType, mCursorHistory, lastValue and the static isDegrees. An
 * interstitial ad from AdMobManager or FbManager, when one is preloaded, leads to the thank-you
 * screen and finishes the activity when it closes.
 */
package com.beltetec.calculator.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.addCallback
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.tabs.TabLayoutMediator
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.HistoryEntity
import com.beltetec.calculator.data.model.HistoryEntity_
import com.beltetec.calculator.data.model.KeyboardPressEntity
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.extension.hideKeyboard
import com.beltetec.calculator.extension.navigateSafe
import com.beltetec.calculator.extension.toast
import com.beltetec.calculator.helper.ADSType
import com.beltetec.calculator.helper.AdMobManager
import com.beltetec.calculator.helper.FBAdsCallBack
import com.beltetec.calculator.helper.FbManager
import com.beltetec.calculator.helper.KEYBOARD_TYPE
import com.beltetec.calculator.helper.LogUtils
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.helper.checkParentheses
import com.beltetec.calculator.helper.checkParenthesesWithPos
import com.beltetec.calculator.helper.checkPercent
import com.beltetec.calculator.helper.checkPosNumber
import com.beltetec.calculator.helper.checkPosText
import com.beltetec.calculator.helper.checkRemove
import com.beltetec.calculator.helper.getValueInPosTouch
import com.beltetec.calculator.helper.insertFormatNumber
import com.beltetec.calculator.helper.insertText
import com.beltetec.calculator.helper.insertable
import com.beltetec.calculator.ui.adapter.HISTORY_MINI
import com.beltetec.calculator.ui.adapter.HistoryAdapter
import com.beltetec.calculator.ui.base.BaseFragment
import com.beltetec.calculator.ui.dialog.RatingResultDialog
import com.beltetec.calculator.ui.dialog.WrongFormulaDialog
import io.objectbox.Box
import io.objectbox.android.AndroidScheduler
import io.objectbox.kotlin.query
import io.objectbox.query.Query
import io.objectbox.reactive.DataSubscription
import java.util.Date
import kotlinx.android.synthetic.main.fragment_home.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Implements FBAdsCallBack so the FbManager built in onViewCreated can report closed ads back to
 * this screen.
 */
class HomeFragment : BaseFragment(), FBAdsCallBack {

    /**
     * Counts characters typed into the current number. NUMBER, PHAY and PARENTHESES are ignored
     * once it reaches 15. CALCULATION and CLEAR reset it to 0, EQUAL sets it to the result's
     * length, and REMOVE lowers it by one.
     */
    private var countNumber = 0
    private lateinit var fbManager: FbManager

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance. Each calculation call here
         * passes it, and nothing in this class writes it.
         */
        var isDegrees = false
    }

    /**
     * Holds the latest newest-first snapshot delivered by the subscription, indexed by
     * mCursorHistory.
     */
    internal var listHistory: List<HistoryEntity> = emptyList()
    internal lateinit var mHistoryAdapter: HistoryAdapter
    internal lateinit var navController: NavController
    /**
     * Set in onViewCreated and cleared in onDestroy, so the non-null assertions on it hold only
     * between those two calls.
     */
    internal var historyBox: Box<HistoryEntity>? = null
    private var historyQuery: Query<HistoryEntity>? = null
    private var subscription: DataSubscription? = null
    internal val homeViewModel by sharedViewModel<HomeViewModel>()
    private var mPagerAdapter: HomePagerAdapter? = null
    private var vibrator: Vibrator? = null
    /**
     * Holds the formula text left by the last accepted EQUAL. A second EQUAL on unchanged text is
     * ignored, so it cannot store a duplicate history row.
     */
    private var lastValue = ""

    /**
     * Holds the type of the previous accepted key. Operators, percent and factorial check it to
     * refuse being typed at the start or twice in a row. A tap on a history entry sets it to
     * NUMBER so that an operator may follow.
     */
    internal var lastKeyboardType: KEYBOARD_TYPE? = null
    /**
     * -1 means no history entry is shown. Otherwise it is an index into listHistory.
     */
    internal var mCursorHistory: Int = -1
    private var showUnity: Boolean = true

    override fun setLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this fragment as the lifecycle owner removes the back callback when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressed = HomeBackPressedHandler(this)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        fbManager = FbManager(requireContext(), this)
        fbManager.createFbGoHome()
        // as? leaves the field null when the service is not a Vibrator. The later !! uses assume a
        // vibrator exists.
        vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        historyBox = ObjectBox.boxStore.boxFor(HistoryEntity::class.java)
        historyQuery = historyBox!!.query {
            orderDesc(HistoryEntity_.date)
        }

        // initAdapter must run before the subscription below, because its observer calls
        // mHistoryAdapter.submitList. The adapter's delete callback also needs historyBox, which
        // is already set by this point.
        initAdapter()
        initFormula()
        initView()

        // Subscribe using ObjectBox Reactive API, UI updates automatically on changes
        subscription = historyQuery!!.subscribe().on(AndroidScheduler.mainThread()).observer {
            mHistoryAdapter.submitList(it, HISTORY_MINI)
            listHistory = it
        }


        // The listener gets the fragment itself, so it can reach navController and the other
        // internal fields.
        img_history.setOnClickListener(HistoryClickListener(this))

    }

    override fun onPause() {
        super.onPause()
        // Stops a vibration that EQUAL may have started for an invalid formula.
        vibrator!!.cancel()
        Log.d("HomeFragment", "onPause: ")
    }

    override fun onResume() {
        super.onResume()
        Log.d("HomeFragment", "onResume: ")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        vibrator!!.cancel()
        // onViewCreated subscribes again for the next view.
        subscription?.cancel()
    }

    private fun initView() {
        // The keyboard pages are child fragments, so they share this fragment's view model through
        // sharedViewModel.
        mPagerAdapter = HomePagerAdapter(childFragmentManager, lifecycle)
        vp_calculator.adapter = mPagerAdapter!!
        // attach() links the tabs to the pager pages. EmptyTabConfiguration decides what each tab
        // shows.
        TabLayoutMediator(
            tab_calculator,
            vp_calculator,
            EmptyTabConfiguration
        ).attach()
    }

    private fun initFormula() {
        disableSoftKeyboard(ed_formula)
        requireActivity().hideKeyboard()
        // While the event is forwarded, the input type is briefly TYPE_NULL, so the touch moves
        // the cursor without opening the soft keyboard. The old type is then restored. Returning
        // true consumes the event so the default handling does not run a second time.
        ed_formula.setOnTouchListener { view, event ->
            val inType = ed_formula.inputType
            ed_formula.setInputType(InputType.TYPE_NULL)
            ed_formula.onTouchEvent(event)
            ed_formula.setInputType(inType)
            true
        }
        // Focus keeps the cursor shown, so selectionStart gives a real insertion point for key
        // presses.
        ed_formula.requestFocus()
    }


    private fun disableSoftKeyboard(editText: EditText) {
        // setRawInputType changes the input type without changing how the text is shown.
        // Selectable text keeps cursor placement working.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        editText.setTextIsSelectable(true)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //region observe values
        homeViewModel.mResultCalculator.observe(viewLifecycleOwner) {
            tv_equal.text = it
        }

        homeViewModel.mKeyboardPress.observe(viewLifecycleOwner) {
            calculatorAction(it)
        }
        homeViewModel.showError.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) requireContext().toast(it)
        }
        //endregion
        if (!requireContext().baseConfig.checkAdmobState)
            initAdmob()
    }


    private fun initAdapter() {
        // The first callback loads a tapped entry: it puts the cursor at the end, marks the last
        // key as NUMBER and recalculates. The second callback deletes the entry from the box, and
        // the subscription then refreshes the list.
        mHistoryAdapter = HistoryAdapter(requireContext(), {
            ed_formula.setText(it.value)
            ed_formula.setSelection(it.value!!.length)
            lastKeyboardType = KEYBOARD_TYPE.NUMBER
            homeViewModel.calculation(ed_formula.text.toString(), isDegrees)
        }, {
            historyBox!!.remove(it)
        })
        rv_history.apply {
            // With reverseLayout set, the newest entry (index 0 of the date-descending query) is
            // drawn at the bottom of the list.
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
            adapter = mHistoryAdapter
            setHasFixedSize(true)
        }
    }


    // Applies a pressed calculator key to the formula field.
    private fun calculatorAction(keyboardPressEntity: KeyboardPressEntity) {
        val posTouch = ed_formula.selectionStart
        val currentValue = ed_formula.text.toString()
        // When checkPosText returns true, the press is dropped entirely: nothing is inserted,
        // nothing is recalculated and lastKeyboardType is kept.
        if (!checkPosText(posTouch, currentValue)) {
            when {

                keyboardPressEntity.type == KEYBOARD_TYPE.CLEAR -> {
                    ed_formula.setText("")
                    tv_equal.text = ""
                    countNumber = 0
                    // insertable is a shared helper flag that CLEAR sets back to true.
                    insertable = true
                    mCursorHistory = -1
                }

                keyboardPressEntity.type == KEYBOARD_TYPE.NEGATIVE -> {
                    // With the cursor past the start, the sign is toggled around the number that
                    // begins at checkPosNumber's position. Example: in "5+(-3" with the cursor at
                    // the end, position is 4 and substring(2,4) is "(-", so the text becomes
                    // "5+3". In "5+3" there is no "(-", so "(-" is inserted at 2, giving "5+(-3".
                    if (posTouch > 0) {
                        val position = checkPosNumber(currentValue, posTouch)
                        if (currentValue.isNotEmpty()) {
                            // The check looks at the whole formula. Any "(-" elsewhere sends the
                            // press to the toggle branch, which still inserts when its window does
                            // not match.
                            if (!currentValue.contains("(-")) {
                                insertText(ed_formula, currentValue, position, "(-")
                                ed_formula.setSelection(ed_formula.length())
                            } else {
                                // The toggle looks at the two characters ending at the number's
                                // start. When the number starts at index 1 the window moves to
                                // position-1..position+1 instead; at index 0 there is none.
                                if (position - 2 >= 0) {
                                    if ((ed_formula.text.toString())
                                        .substring(position - 2, position) == "(-"
                                    ) ed_formula.apply {
                                        setText(
                                            (ed_formula.text.toString()).removeRange(
                                                position - 2,
                                                position
                                            )
                                        )
                                        setSelection(ed_formula.length())
                                    }
                                    else {
                                        insertText(ed_formula, currentValue, position, "(-")
                                        ed_formula.setSelection(ed_formula.length())
                                    }
                                } else {
                                    if (position > 0 && (ed_formula.text.toString())
                                        .substring(position - 1, position + 1) == "(-"
                                    ) ed_formula.apply {
                                        setText(
                                            (ed_formula.text.toString()).removeRange(
                                                position - 1,
                                                position + 1
                                            )
                                        )
                                        setSelection(ed_formula.length())
                                    }
                                    else {
                                        insertText(ed_formula, currentValue, position, "(-")
                                        ed_formula.setSelection(ed_formula.length())
                                    }
                                }
                            }
                        }
                    } else {
                        // At cursor 0 "(-" is inserted at the start, and the cursor is not moved
                        // to the end.
                        insertText(ed_formula, currentValue, posTouch, "(-")
                    }
                }

                keyboardPressEntity.type == KEYBOARD_TYPE.PHAY -> {
                    // Adds the decimal point only when the number under the cursor has none yet.
                    // Example: "3.1" with the cursor at its end ignores the press.
                    if (countNumber < 15) {
                        val value = getValueInPosTouch(posTouch, currentValue)!!
                        if (!value.contains("."))
                            insertText(ed_formula, currentValue, posTouch, keyboardPressEntity.value)
                    }
                }

                keyboardPressEntity.type == KEYBOARD_TYPE.PARENTHESES -> {
                    if (countNumber < 15) {
                        // checkParenthesesWithPos picks the parenthesis string to insert, based on
                        // the text and cursor.
                        val value = checkParenthesesWithPos(currentValue, posTouch)!!
                        insertText(ed_formula, currentValue, posTouch, value)
                    }
                }

                // Accepted only after a key of another type that is not CLEAR, and not at the
                // start (null). Example: after "5+", pressing another operator is ignored. An
                // accepted operator starts a new number, so countNumber returns to 0.
                keyboardPressEntity.type == KEYBOARD_TYPE.CALCULATION ->
                    if (lastKeyboardType != null && lastKeyboardType != keyboardPressEntity.type &&
                        lastKeyboardType != KEYBOARD_TYPE.CLEAR
                    ) {
                        insertText(ed_formula, currentValue, posTouch, keyboardPressEntity.value)
                        countNumber = 0
                    }

                // Same rule as operators, and also refused right after an operator.
                keyboardPressEntity.type == KEYBOARD_TYPE.PERCENT ->
                    if (lastKeyboardType != null && lastKeyboardType != keyboardPressEntity.type &&
                        lastKeyboardType != KEYBOARD_TYPE.CLEAR && lastKeyboardType != KEYBOARD_TYPE.CALCULATION
                    )
                        insertText(ed_formula, currentValue, posTouch, keyboardPressEntity.value)

                //region number
                keyboardPressEntity.type == KEYBOARD_TYPE.NUMBER -> {
                    if (countNumber < 15) {
                        // checkPercent returns a prefix to place before the digit, and
                        // insertFormatNumber inserts prefix plus digit at the cursor.
                        val per = checkPercent(currentValue, posTouch)
                        insertFormatNumber(ed_formula, currentValue, posTouch, per + keyboardPressEntity.value)
                        countNumber++
                    }
                }
                //endregion
                //region equal
                keyboardPressEntity.type == KEYBOARD_TYPE.EQUAL -> {
                    if (lastValue != ed_formula.text.toString()) {
                        // A history row is saved only when both a formula and a live result exist.
                        // Otherwise the invalid press may vibrate for 500 ms and show the
                        // wrong-formula dialog, depending on settings.
                        if (currentValue.isNotEmpty() && tv_equal.text.toString().isNotEmpty()) {
                            val formula = checkParentheses(currentValue)
                            val result = tv_equal.text.toString()
                            val historyEntity = HistoryEntity(value = formula, result = result, date = Date())
                            historyBox!!.put(historyEntity)
                        } else {
                            if (requireContext().baseConfig.vibrateEnabled)
                                vibrator!!.vibrate(500)
                            if (requireContext().baseConfig.animationState)
                                WrongFormulaDialog(requireActivity())
                        }
                        // Either way the formula is replaced by the result (empty when there was
                        // none). The shared recalculation after the when block then refills
                        // tv_equal from that text.
                        ed_formula.setText(tv_equal.text.toString())
                        ed_formula.setSelection(tv_equal.length())
                        tv_equal.text = ""

                        requireContext().baseConfig.equalCount += 1
                        // The rating dialog appears only on exactly the fifth counted EQUAL, and
                        // only while showRatingDialog is set.
                        if (requireContext().baseConfig.equalCount == 5 && requireContext().baseConfig.showRatingDialog) {
                            RatingResultDialog(requireActivity())
                        }
                        lastValue = ed_formula.text.toString()
                        // The result counts as typed digits. Example: a 14-character result leaves
                        // room for one more digit before the limit of 15.
                        countNumber = lastValue.length
                    }
                }
                //endregion
                //region remove
                keyboardPressEntity.type == KEYBOARD_TYPE.REMOVE -> {
                    // Removes only when something lies before the cursor. Deleting the first
                    // character (cursor at 1) also clears the shown result.
                    if (currentValue.isNotEmpty() && posTouch > 0) {
                        checkRemove(ed_formula.selectionStart, ed_formula.text.toString(), ed_formula)
                        if (posTouch == 1) tv_equal.text = ""
                    }
                    if (ed_formula.text.toString().isNotEmpty()) {
                        // This recalculation runs before the shared one below, on text with
                        // leading and trailing control and space characters trimmed.
                        homeViewModel.calculation(ed_formula.text.toString().trim { it <= ' ' }, isDegrees)
                    }

                    countNumber--
                }
                //endregion
                keyboardPressEntity.type == KEYBOARD_TYPE.RAD_DEG -> {
                    // Recalculates with the current isDegrees. Switching the mode itself happens
                    // outside this method.
                    homeViewModel.calculation(ed_formula.text.toString(), isDegrees)
                }
                //region move right
                keyboardPressEntity.type == KEYBOARD_TYPE.MOVE_RIGHT -> {
                    // The cursor moves by one and stays within 0..length.
                    if (posTouch < ed_formula.text!!.length) ed_formula.setSelection(posTouch + 1)
                }
                //endregion

                //region move left
                keyboardPressEntity.type == KEYBOARD_TYPE.MOVE_LEFT -> {
                    if (posTouch > 0) ed_formula.setSelection(posTouch - 1)
                }
                //endregion

                keyboardPressEntity.type == KEYBOARD_TYPE.BEHIND -> {
                    // The history list is newest-first (orderDesc on date), so BEHIND steps to
                    // older entries by raising mCursorHistory. It stops at the last index. CLEAR
                    // sets the cursor back to -1, so the next BEHIND shows the newest entry.
                    if (listHistory.isNotEmpty() && mCursorHistory < listHistory.size - 1) {
                        mCursorHistory++
                        ed_formula.setText(listHistory[mCursorHistory].value)
                        homeViewModel.calculation(ed_formula.text.toString(), isDegrees)
                        ed_formula.setSelection(ed_formula.length())
                        LogUtils.logD("mCursorHistory", mCursorHistory.toString())
                    }
                }

                keyboardPressEntity.type == KEYBOARD_TYPE.FORWARD -> {
                    // Steps toward newer entries and stops at index 0. It never returns the cursor
                    // to -1, which only CLEAR does.
                    if (listHistory.isNotEmpty() && mCursorHistory > 0) {
                        mCursorHistory--
                        ed_formula.setText(listHistory[mCursorHistory].value)
                        homeViewModel.calculation(ed_formula.text.toString(), isDegrees)
                        ed_formula.setSelection(ed_formula.length())
                        LogUtils.logD("mCursorHistory", mCursorHistory.toString())
                    }
                }

                // Same acceptance rule as PERCENT.
                keyboardPressEntity.type == KEYBOARD_TYPE.FACTORIAL ->
                    if (lastKeyboardType != null && lastKeyboardType != keyboardPressEntity.type &&
                        lastKeyboardType != KEYBOARD_TYPE.CLEAR && lastKeyboardType != KEYBOARD_TYPE.CALCULATION
                    ) {
                        insertText(ed_formula, currentValue, posTouch, keyboardPressEntity.value)
                    }

                else -> {
                    insertText(ed_formula, currentValue, posTouch, keyboardPressEntity.value)
                }
            }
            // Every handled press re-evaluates a non-empty formula. An empty formula leaves
            // tv_equal as it is, and only CLEAR and EQUAL empty it.
            if (ed_formula.text.toString().isNotEmpty()) {
                homeViewModel.calculation(ed_formula.text.toString(), isDegrees)
            }
            // REMOVE at cursor 0 or 1 resets the last type to null, so the next operator is
            // treated as being at the start and refused.
            lastKeyboardType =
                if (keyboardPressEntity.type == KEYBOARD_TYPE.REMOVE && posTouch <= 1) null
                else keyboardPressEntity.type
        }
    }

    private fun initAdmob() {
        // The FB branch is reached only when AdMobManager.adHome is also non-null. adsType picks
        // which network's preloaded ad this screen keeps.
        if (AdMobManager.adHome != null) {
            if (adsType == ADSType.ADMOB) {
                mInterstitialAdmob = AdMobManager.adHome!!
                // After the ad is dismissed, the app moves to the thank-you screen and closes the
                // activity. Once the ad is shown, the field is cleared so the same ad is not
                // reused.
                mInterstitialAdmob?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        navController.navigateSafe(R.id.action_homeFragment_to_thankyouActivity)
                        requireActivity().finish()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                    override fun onAdShowedFullScreenContent() {
                        mInterstitialAdmob = null
                    }
                }
            } else if (adsType == ADSType.FB) {
                if (FbManager.adHome != null) {
                    // A closed FB ad comes back through adsBackClose.
                    mInterstitialFb = FbManager.adHome
                }
            }
        }
    }


    /**
     * Dropping these references releases the box, the query and the pager adapter with the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The subscription is cancelled with the view, and once more here before the box and
        // query references are dropped.
        subscription?.cancel()
        historyBox = null
        historyQuery = null
        mPagerAdapter = null
    }

    /**
     * FbManager calls this when its back ad closes. It takes the same exit path as a dismissed
     * AdMob ad.
     */
    override fun adsBackClose() {
        navController.navigateSafe(R.id.action_homeFragment_to_thankyouActivity)
        requireActivity().finish()
    }

    /**
     * The theme and convert ad callbacks need no action on this screen.
     */
    override fun adsThemeClose() {

    }

    override fun adsConvertClose() {

    }

}
