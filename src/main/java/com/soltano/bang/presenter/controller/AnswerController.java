/*
 * Drives an exercise-answering screen: it builds a request URL from intent extras, loads one
 * exercise, and picks the bottom or sheet controls from the exercise type. Answers go into
 * answerMap, keyed by question or sub-question id, and the whole map is sent as JSON on commit.
 * commitOk then either opens the next exercise (sheet mode, list type 1) or shows the result for
 * that type. bindView must run before loadFromIntent, because it creates the data source and the
 * answer map. currentIndex is shared by sub-question paging, result paging and the ViewPager
 * callbacks.
 */
package com.soltano.bang.presenter.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.soltano.bang.R;
import com.soltano.bang.model.UrlConstant;
import com.soltano.bang.model.bean.AnswerCardItemBean;
import com.soltano.bang.model.bean.AnswerCardResponse;
import com.soltano.bang.model.bean.CollectionBean;
import com.soltano.bang.model.bean.ExerBean;
import com.soltano.bang.model.bean.ExerCommitBean;
import com.soltano.bang.model.bean.ExerCommitRequest;
import com.soltano.bang.model.bean.ExerCommitResponse;
import com.soltano.bang.model.bean.ExerOptionBean;
import com.soltano.bang.model.bean.ExerQuestionBean;
import com.soltano.bang.model.bean.ExerResponse;
import com.soltano.bang.model.datacallback.AnswerDataCallBack;
import com.soltano.bang.model.datasupport.AnswerDataSupport;
import com.soltano.bang.presenter.util.ClickUtil;
import com.soltano.bang.presenter.viewcallback.AnswerView;
import com.soltano.bang.presenter.viewcallback.BaseCallBack;
import com.soltano.bang.view.AnswerNavigator;
import com.soltano.bang.view.fragment.PlainFragment;
import com.soltano.bang.view.listener.CloseListener;
import com.soltano.bang.view.listener.OptionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerController extends BasePresenter
        implements ViewPager.OnPageChangeListener, AnswerDataCallBack, OptionClickListener, CloseListener {

    /**
     * Bundle keys for the exercise id and the serialized exercise; the id key is used both for the
     * fragment arguments and for every bundle sent to the navigator.
     */
    public static final String ARGUMENT_ID_KEY = "Argment_Id";
    public static final String ARGUMENT_DATA_KEY = "Argment_Data";

    private AnswerView view;
    /**
     * 当前题型
     */
    private int exerciseType;
    /**
     * 当前加载的类型
     */
    private int listType;
    /**
     * Sheet identifier read from the intent; it is passed unchanged into the content, answer-card
     * and commit requests and into every follow-up bundle.
     */
    private String sheet;
    /**
     * Starts as the requested exercise id, but dataLoadOk replaces it with the exercise's nextid,
     * so later navigation (commitOk, openResult) points at the following exercise.
     */
    private String argumentId;
    private AnswerDataSupport dataSupport;
    /**
     * 当前数据的ID
     */
    private String questionId;
    /**
     * Option last passed to selectOption; for type 1 results it is shown as the user's choice next
     * to the correct one.
     */
    private ExerOptionBean selectedOption;
    /**
     * 当前的数据
     */
    private ExerBean exercise;
    /**
     * 提交的数据
     */
    private Map<String, ExerCommitRequest> answerMap;
    /**
     * 答案中的Fragment
     */
    private PlainFragment fragment;
    /**
     * 答案的结果
     */
    private ExerCommitBean commitResult;
    /**
     * Difficulty code "1", "2" or "3" set by the mark methods; commitOk reads it for types 8 and 9
     * to label the result.
     */
    private String difficulty;
    /**
     * Number of sub-questions, set by dataLoadOk for every type except 8 and 9; it bounds all
     * paging through currentIndex.
     */
    private int subCount;
    /**
     * Zero-based position among sub-questions or results; commitOk resets it to 0 for types 4 to 7
     * before result paging.
     */
    private int currentIndex;

    @Override
    public void attachView(BaseCallBack back) {
        // The callback must be an AnswerView, otherwise the cast throws ClassCastException.
        bindView((AnswerView) back);
    }

    @Override
    public void detachView(BaseCallBack back) {
        unbindView((AnswerView) back);
    }

    /**
     * Each call creates a new data source and an empty answer map, so rebinding drops any answers
     * collected so far.
     */
    public void bindView(AnswerView view) {
        this.view = view;
        dataSupport = new AnswerDataSupport(this);
        answerMap = new HashMap<>();
    }

    public void unbindView(AnswerView view) {

    }

    @Override
    public void setNavigator(AnswerNavigator navigator) {
        this.navigator = navigator;
    }

    public void loadFromIntent(Intent intent) {
        // When the extras are missing, the exercise type defaults to 1 and the list type to 2.
        exerciseType = intent.getIntExtra("EXERCISES_TYPE", 1);
        listType = intent.getIntExtra("Type_List", 2);
        sheet = intent.getStringExtra("Argment_Sheet");
        argumentId = intent.getStringExtra(ARGUMENT_ID_KEY);
        String url = null;
        // List type 1 is sheet mode: the title bar is hidden and the URL also carries the sheet,
        // with an empty string standing in for a null id.
        if (listType == 1) {
            view.setTitleBarState(false);
            url = String.format(new UrlConstant().EXERCISES_ASET_CONTENT,
                    exerciseType, sheet, argumentId == null ? "" : argumentId);
        } else {
            view.setTitleBarState(true);
            url = String.format(new UrlConstant().EXERCISES_PRO_CONTENT, exerciseType, argumentId);
        }
        // The loading indicator stays up until dataLoadOk or netError hides it.
        view.showLoading(true);
        dataSupport.getAnswer(url);

    }

    @Override
    public void dataLoadOk(ExerResponse response) {
        view.showLoading(false);
        // The no-data state is set first and replaced by SUCCESS only when res is present, so a
        // response without res leaves the screen in the no-data state.
        view.showState(BaseCallBack.State.NODATA);
        if (response.res != null) {
            exercise = response.res;
            view.showState(BaseCallBack.State.SUCCESS);
            if (exercise.question != null) {
                // The question's typeid is overwritten with the requested exercise type before the
                // fragment receives the exercise.
                exercise.question.typeid = exerciseType;
                questionId = exercise.question.id;
                view.setCollected(exercise.question.iscoll == 1);
            }
            // Replaced before createFragment runs, so the fragment's bundle carries the next
            // exercise id, not the current one.
            argumentId = exercise.nextid;
            //设置标题
            view.setTitleText(exercise.title);
            //显示内容
            fragment = createFragment(exercise);
            view.showFragment(fragment);
            // Types 5 to 7 get paged sub-questions, 8 and 9 a translate bar, 4 a compound input,
            // and every other type only sets subCount. Java matches case labels regardless of
            // where default appears, and each branch ends in break.
            switch (exerciseType) {
                case 5:
                case 6:
                case 7:
                    // Options the server marks checked == 1 are preselected and stored as answers
                    // by sub id, using the option title. If one sub has several checked options,
                    // the last one stays in the map.
                    for (ExerQuestionBean bean : response.res.question.sub) {
                        if (bean.answer != null) {
                            for (ExerOptionBean subBean : bean.answer) {
                                if (subBean.checked == 1) {
                                    subBean.isSelect = true;
                                    ExerCommitRequest request = new ExerCommitRequest();
                                    request.id = bean.id;
                                    request.answer = subBean.title; // 答案传选项的标题，而不传是否选择的状态
                                    answerMap.put(request.id, request);
                                }
                            }
                        }
                    }
                    subCount = exercise.question.sub.size();
                    if (listType == 1) {
                        view.addSheetMeun(view.createPagingView());
                    } else {
                        view.addBottomView(view.createPagingView());
                    }
                    view.showExercises(response.res.question.sub, answerMap, exerciseType,
                            listType == 1);
                    // Example: currentIndex 0 with 5 subs shows "1/5", and the commit button
                    // becomes visible only on index 4.
                    view.setExercisesIndex(currentIndex + 1 + "/" + subCount);
                    view.setExercisesCommitVisible(currentIndex == subCount - 1 ? View.VISIBLE : View.INVISIBLE);
                    break;
                default:
                    // Outside sheet mode these types add no bottom view; in sheet mode the sheet
                    // menu gets no extra view.
                    subCount = exercise.question.sub.size();
                    if (listType == 1) {
                        view.addSheetMeun(null);
                    }
                    break;
                case 8:
                case 9:
                    if (listType == 1) {
                        view.addSheetMeun(view.createTranslateView());
                    } else {
                        view.addBottomView(view.createTranslateView());
                    }
                    break;
                case 4:
                    subCount = exercise.question.sub.size();
                    if (listType == 1) {
                        view.addSheetMeun(view.createCompoundView());
                    } else {
                        view.addBottomView(view.createCompoundView());
                    }
                    // Fills the compound input for currentIndex from any stored answer and sets
                    // the paging buttons.
                    refreshSub();
                    break;
            }
        }
    }

    @Override
    public void commitOk(ExerCommitResponse response) {
        // In sheet mode a commit only records the answer and moves on: the page closes and the
        // next exercise opens. A next id of "0" is treated as the end of the sheet, so nothing
        // opens. The bundle repeats the extras that loadFromIntent reads.
        if (listType == 1) {
            view.exitPage();
            if (!TextUtils.equals(argumentId, "0")) {
                Bundle bundle = new Bundle();
                bundle.putString(ARGUMENT_ID_KEY, argumentId);
                bundle.putInt("EXERCISES_TYPE", exerciseType);
                bundle.putInt("Type_List", 1);
                bundle.putString("Argment_Sheet", sheet);
                navigator.openAnswer(bundle);
            }
        } else {
            switch (exerciseType) {
                case 1:
                    if (response.res != null) {
                        // When the answer is right, only the chosen option is highlighted. When it
                        // is wrong, each option of the first sub with state == 1 is shown as
                        // correct alongside the chosen one, so showCommitResult runs once per
                        // correct option.
                        if (response.res.isright == 1) {
                            //回答正确
                            fragment.showCommitResult(response.res, selectedOption, null);
                        } else {
                            //回答错误，展示正确答案
                            if (exercise == null || exercise.question == null
                                    || exercise.question.sub == null) {
                                break;
                            }
                            for (ExerOptionBean bean : exercise.question.sub.get(0).answer) {
                                if (bean.state == 1) {
                                    fragment.showCommitResult(response.res, bean, selectedOption);
                                }
                            }
                        }
                        // The second argument is true only for list type 4.
                        view.showExplainBar(response.res.isright == 1,
                                listType == 4, null);
                    }
                    break;
                case 2:
                case 3:
                case 10:
                case 11:
                    if (response.res != null) {
                        fragment.showCommitResult(response.res);
                        view.showExplainBar(response.res.isright == 1,
                                listType == 4, null);
                    }
                    break;
                case 4:
                    // Result paging starts at the first sub, and the result view appears only when
                    // the response carries a sub list.
                    currentIndex = 0;
                    commitResult = response.res;
                    if (commitResult != null && commitResult.sub != null) {
                        view.showExplainBar(response.res.isright == 1,
                                listType == 4, view.createResultView());
                        showResultItem();
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    currentIndex = 0;
                    commitResult = response.res;
                    if (commitResult != null && commitResult.sub != null) {
                        view.showExplainBar(response.res.isright == 1,
                                listType == 4, view.createResultView());
                        showResultItem();
                    }
                    break;
                case 8:
                case 9:
                    // Maps the difficulty code to its label. Any other value, including a null
                    // difficulty, leaves the label empty.
                    String name = "";
                    if (TextUtils.equals("1", difficulty)) {
                        name = "easy";
                    } else if (TextUtils.equals("2", difficulty)) {
                        name = "一般";
                    } else if (TextUtils.equals("3", difficulty)) {
                        name = "有难度";
                    }
                    if (response.res != null) {
                        view.showExplainBar(response.res.isright == 1,
                                listType == 4, view.createTranslateResult(name));
                    }
                    break;
            }
        }
    }

    @Override
    public void netError(int... id) {
        // Failures from any request end up here: the loading indicator is hidden and a generic
        // toast is shown, and the ids are ignored.
        view.showLoading(false);
        view.showToast(navigator.getString(R.string.net_error));
    }

    /**
     * Bundles list type, sheet, id and the serialized exercise, and gives the fragment this
     * controller through setAnswerController.
     */
    private PlainFragment createFragment(ExerBean exercise) {
        Bundle bundle = new Bundle();
        bundle.putInt("Type_List", listType);
        bundle.putString("Argment_Sheet", sheet);
        bundle.putString(ARGUMENT_ID_KEY, argumentId);
        bundle.putSerializable(ARGUMENT_DATA_KEY, exercise);
        PlainFragment fragment = new PlainFragment();
        fragment.setAnswerController(this);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void openComments() {
        // Does nothing until a loaded question has supplied an id.
        if (!TextUtils.isEmpty(questionId)) {
            Bundle bundle = new Bundle();
            bundle.putString(ARGUMENT_ID_KEY, questionId);
            navigator.openComments(bundle);
        }
    }

    public void collect() {
        // The reply's is_coll of "1" marks the question as collected. The server's message is
        // shown as a toast.
        if (!TextUtils.isEmpty(questionId)) {
            view.showLoading(true);
            dataSupport.doCollect(new UrlConstant().EXERCISES_HOME_COLLECT, questionId);
        }
    }

    @Override
    public void doCollectOk(CollectionBean response) {
        view.showLoading(false);
        view.showToast(response.msg);
        view.setCollected(TextUtils.equals("1", response.is_coll));
    }

    @Override
    public void cardDataLoadOk(AnswerCardResponse response) {
        view.showLoading(false);
        // Flattens the card groups into one list. Each group with entries adds a type 1 header and
        // then its entries. An entry with subs adds a type 3 marker and then each sub, with the
        // sub's id set to the parent entry's id, so clicking a sub opens the parent. Example:
        // group A with x (no subs) and y (subs s1, s2) gives [A header, x, marker, s1, s2], and s1
        // and s2 carry y's id. Groups with a null list are skipped.
        if (response != null && response.res != null && response.res.list != null) {
            List<AnswerCardItemBean> data = new ArrayList<>();
            for (int i = 0; i < response.res.list.size(); i++) {
                if (response.res.list.get(i).list != null) {
                    AnswerCardItemBean title = new AnswerCardItemBean();
                    title.name = response.res.list.get(i).name;
                    title.type = 1;
                    data.add(title);
                    for (int j = 0; j < response.res.list.get(i).list.size(); j++) {
                        if (response.res.list.get(i).list.get(j).sub != null
                                && response.res.list.get(i).list.get(j).sub.size() > 0) {
                            AnswerCardItemBean itemTitle = new AnswerCardItemBean();
                            itemTitle.type = 3;
                            data.add(itemTitle);
                            for (int k = 0; k < response.res.list.get(i).list.get(j).sub.size(); k++) {
                                data.add(response.res.list.get(i).list.get(j).sub.get(k));
                                response.res.list.get(i).list.get(j).sub.get(k).id =
                                        response.res.list.get(i).list.get(j).id;
                            }
                        } else {
                            data.add(response.res.list.get(i).list.get(j));
                        }
                    }
                }
            }
            // Only reached when the response, res and list are all present; otherwise only the
            // loading indicator is hidden.
            view.showAnswerCard(data);
        }
    }

    /**
     * 加载答题卡
     */
    public void loadAnswerCard() {
        view.showLoading(true);
        // A null sheet is sent as an empty string, and so is exercise type 0.
        String url = String.format(new UrlConstant().EXERCISES_ANSWER_CARD,
                sheet == null ? "" : sheet,
                exerciseType == 0 ? "" : exerciseType);

        dataSupport.getAnswerCardData(url);
    }

    @Override
    public void onCardItemClick(AnswerCardItemBean item) {
        // The current page closes and the chosen item opens in sheet mode, with its own type and
        // id.
        view.exitPage();
        Bundle bundle = new Bundle();
        bundle.putInt("EXERCISES_TYPE", item.typeid);
        bundle.putInt("Type_List", 1);
        bundle.putString("Argment_Sheet", sheet);
        bundle.putString(ARGUMENT_ID_KEY, String.valueOf(item.id));
        navigator.openAnswer(bundle);
    }

    /**
     * 记录选中的选项
     *
     * @param option 当前的选项
     */
    public void selectOption(ExerOptionBean option, String id) {
        selectedOption = option;
        // The answer is stored as the option title, and only once the exercise has a sub list.
        // Single-choice (type 1) in list type 2 or 4 commits at once; every other case waits for
        // an explicit commit.
        if (exercise != null && exercise.question != null && exercise.question.sub != null) {
            ExerCommitRequest request = new ExerCommitRequest();
            request.id = id;
            request.answer = selectedOption.title;
            answerMap.put(request.id, request);
            if ((listType == 2
                    || listType == 4)
                    && exerciseType == 1) {
                commitAnswer();
            }
        }
    }

    /**
     * 提交答案
     */
    public void commitAnswer() {
        String url;
        // Sheet mode posts to the note URL, every other mode to the commit URL. The map is never
        // cleared, so each commit sends every answer collected since bindView.
        if (listType == 1) {
            url = new UrlConstant().EXERCISES_ASET_NOTE;
        } else {
            url = new UrlConstant().EXERCISES_PRO_COMMIT;
        }
        dataSupport.commit(new Gson().toJson(answerMap), questionId, sheet, url);
    }

    /**
     * 查看答案
     */
    public void openResult() {
        // Only the type and the stored argumentId, which by now is the next id from the last load,
        // are passed on. The list type and sheet are not passed.
        view.exitPage();
        Bundle bundle = new Bundle();
        bundle.putInt("EXERCISES_TYPE", exerciseType);
        bundle.putString(ARGUMENT_ID_KEY, argumentId);
        navigator.openAnswer(bundle);
    }

    /**
     * 查看解析
     */
    public void openAnalysis() {
        if (exercise != null && exercise.question != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXERCISES_TYPE", exerciseType);
            bundle.putInt("Type_List", listType);
            bundle.putString("Argment_Sheet", sheet);
            // Uses the current question's id, because argumentId already holds the next exercise
            // id.
            bundle.putString(ARGUMENT_ID_KEY, exercise.question.id);
            navigator.openAnalysis(bundle);
        }
    }

    /**
     * 标记为一般
     */
    public void markNormal() {
        difficulty = "2";
        // The difficulty is stored first, so commitOk can label the translate result.
        submitAnswer(difficulty);
    }

    /**
     * 标记为简单
     */
    public void markEasy() {
        difficulty = "1";
        submitAnswer(difficulty);
    }

    /**
     * 标记为有难度
     */
    public void markHard() {
        difficulty = "3";
        submitAnswer(difficulty);
    }

    /**
     * 提交答案
     */
    private void submitAnswer(String difficulty) {
        ExerCommitRequest request = new ExerCommitRequest();
        // Requires a loaded exercise with a question. The difficulty code is stored as the answer
        // to the main question id.
        request.id = exercise.question.id;
        request.answer = difficulty;
        answerMap.put(request.id, request);
        commitAnswer();
    }

    /**
     * 上一个作答
     */
    public void previousSub() {
        if (exercise != null && exercise.question != null && exercise.question.sub != null) {
            // Moves back only from index 1 to subCount - 1. The current input is saved under the
            // current sub's id before leaving, for example index 2 of 3 saves sub 2 and then shows
            // sub 1.
            if (currentIndex > 0 && currentIndex <= subCount - 1) {
                if (currentIndex < subCount) {
                    //填充选中给到的答案
                    ExerCommitRequest request = new ExerCommitRequest();
                    request.id = exercise.question.sub.get(currentIndex).id;
                    request.answer = view.getCompoundInput();
                    answerMap.put(request.id, request);
                }
                --currentIndex;
                refreshSub();
            }
        }
    }

    /**
     * 下一个作答
     */
    public void nextSub() {
        if (exercise != null && exercise.question != null && exercise.question.sub != null) {
            // Moves forward only while not on the last sub; from there the answers are sent
            // through submitSubAnswers.
            if (currentIndex >= 0 && currentIndex < subCount - 1) {
                if (currentIndex < subCount) {
                    //填充选中给到的答案
                    ExerCommitRequest request = new ExerCommitRequest();
                    request.id = exercise.question.sub.get(currentIndex).id;
                    request.answer = view.getCompoundInput();
                    answerMap.put(request.id, request);
                }
                ++currentIndex;
                refreshSub();
            }
        }
    }

    /**
     * 刷新
     */
    public void refreshSub() {
        // Restores the stored answer for the new index, or clears the input. Example: index 0 of 3
        // disables left, enables right, shows "1/3" and hides commit. Requires a loaded exercise.
        if (answerMap.containsKey(exercise.question.sub.get(currentIndex).id)) {
            view.setCompoundInput(answerMap.get(exercise.question.sub.get(currentIndex).id).answer);
        } else {
            view.setCompoundInput("");
        }
        view.setLeftSelected(currentIndex > 0);
        view.setRightSelected(currentIndex < subCount - 1);
        view.setCompoundIndex(currentIndex + 1 + "/" + subCount);
        view.setCompoundCommitVisible(currentIndex == subCount - 1);
    }

    /**
     * 提交答案
     */
    public void submitSubAnswers() {
        //填充选中给到的答案
        if (currentIndex < subCount) {
            // The visible input is saved for the current sub before the commit, so the last sub's
            // answer is not lost.
            ExerCommitRequest request = new ExerCommitRequest();
            request.id = exercise.question.sub.get(currentIndex).id;
            request.answer = view.getCompoundInput();
            answerMap.put(request.id, request);
        }
        commitAnswer();
    }

    /**
     * 显示答案
     */
    private void showResultItem() {
        view.setResultLeftSelected(currentIndex > 0);
        view.setResultRightSelected(currentIndex < subCount - 1);
        // Indexes the result's sub list with currentIndex, so that list is expected to have at
        // least subCount entries.
        view.showResult(commitResult, commitResult.sub.get(currentIndex), currentIndex);
    }

    /**
     * 上一个答案
     */
    public void previousResult() {
        if (commitResult != null && commitResult.sub != null) {
            // Uses the same bounds as previousSub and nextSub, so result paging stays within 0 to
            // subCount - 1.
            if (currentIndex > 0 && currentIndex <= subCount - 1) {
                --currentIndex;
                showResultItem();
            }
        }
    }

    /**
     * 下一个答案
     */
    public void nextResult() {
        if (commitResult != null && commitResult.sub != null) {
            if (currentIndex >= 0 && currentIndex < subCount - 1) {
                ++currentIndex;
                showResultItem();
            }
        }
    }

    /**
     * 记录子题的选项并切换到下一题
     */
    @Override
    public void onClick(ExerOptionBean option, String id) {
        // Fast repeat taps are dropped, so one tap cannot record and advance twice.
        if (ClickUtil.isFastDoubleClick()) {
            // 快速点击时忽略
            return;
        }
        // An existing request is updated in place; otherwise a new one is added.
        if (answerMap.containsKey(id)) {
            answerMap.get(id).answer = option.title;
        } else {
            ExerCommitRequest request = new ExerCommitRequest();
            request.id = id;
            request.answer = option.title;
            answerMap.put(id, request);
        }
        // 切换下一个问题
        ++currentIndex;
        // On the last sub the index reaches subCount and the pager does not scroll. onPageSelected
        // later resets the index to the real page.
        if (currentIndex < subCount) {
            view.scrollToPage(currentIndex);
        }
    }

    @Override
    public boolean isColse() {
        // Reports whether the hosting page is finishing.
        return view.isPageFinishing();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager position overrides currentIndex, and the commit button shows only on the last
        // page.
        view.setExercisesCommitVisible(position == subCount - 1 ? View.VISIBLE : View.INVISIBLE);
        currentIndex = position;
        view.setExercisesIndex(currentIndex + 1 + "/" + subCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
