/*
 * Runs the answering screen as a passive view for an AnswerController: initController creates the
 * controller, attaches this activity and passes it the launching intent, and the controller then
 * calls back through the AnswerView methods to place fragments, swap bottom panels and show
 * results. The bottom panel lives in menuContainer, and each create method inflates one panel,
 * keeps its child views in fields and sends its clicks to onClick, which passes each handled id to
 * one controller action. Setters such as setCompoundIndex read those fields without a null check,
 * so the matching create method has to run first. showExercises builds one RecyclerView page per
 * question inside a ViewPager and makes the panel height draggable. createResultView then fixes
 * that height and turns dragging off, and showResult fills the result panel.
 */
package com.soltano.bang.view.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.AnswerCardItemBean;
import com.soltano.bang.model.bean.ExerCommitBean;
import com.soltano.bang.model.bean.ExerCommitRequest;
import com.soltano.bang.model.bean.ExerCommitResultBean;
import com.soltano.bang.model.bean.ExerOptionBean;
import com.soltano.bang.model.bean.ExerQuestionBean;
import com.soltano.bang.presenter.controller.AnswerController;
import com.soltano.bang.presenter.util.ClickUtil;
import com.soltano.bang.presenter.util.DimenUtil;
import com.soltano.bang.presenter.util.ToastUtil;
import com.soltano.bang.presenter.viewcallback.AnswerView;
import com.soltano.bang.presenter.viewcallback.BaseCallBack;
import com.soltano.bang.view.AnswerNavigator;
import com.soltano.bang.view.adapter.OptionAdapter;
import com.soltano.bang.view.adapter.PagerAdapter;
import com.soltano.bang.view.custom.AnswerCardWindow;
import com.soltano.bang.view.custom.StatusView;
import com.soltano.bang.view.custom.TitleBar;
import com.soltano.bang.view.dialog.LoadingDialog;
import com.soltano.bang.view.listener.OptionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答题
 */
public class AnswerActivity extends BaseActivity implements View.OnClickListener, AnswerView {

    private TitleBar titleBar;
    private StatusView statusView;

    /**
     * Host for the bottom panel. Each add or show method empties it before adding views.
     * setPagerHeight, addSheetMeun and createResultView each change its layout params.
     */
    LinearLayout menuContainer;

    /**
     * Receives the drag gestures that resize menuContainer while an exercise pager is shown.
     * createResultView removes its touch listener again.
     */
    private RelativeLayout containerLayout;

    /**
     * Assigned in initController and used by every create method, so none of them may run before
     * initController.
     */
    private LayoutInflater inflater;

    /**
     * Created in initController. Every click, page change and type 7 option click ends up in one
     * of its methods.
     */
    AnswerController controller;
    /**
     * Created on the first showAnswerCard call and reused after that. onDestroy dismisses it and
     * drops it.
     */
    private AnswerCardWindow answerCardWindow;
    /**
     * Built in initViews. After onDestroy sets it to null, showLoading does nothing.
     */
    private LoadingDialog loadingDialog;

    //收藏
    private TextView collectText;

    //答案卡
    private LinearLayout sheetMenuLayout;

    //复合题
    private TextView compoundIndex;
    /**
     * Left and right arrows of the compound panel. They are null until createCompoundView runs,
     * which is why the setSelected methods check for null.
     */
    private ImageView leftSelectIcon;
    private ImageView rightSelectIcon;
    /**
     * Answer field of the compound panel. getCompoundInput, setCompoundInput and
     * setCompoundCommitVisible use it without a null check.
     */
    private EditText inputEdit;
    private TextView commitCompound;

    //普通做题
    private TextView exercisesIndex;
    /**
     * Submit button of the paging panel. It is shown or hidden by the controller through
     * setExercisesCommitVisible.
     */
    private TextView exercisesCommit;
    /**
     * Set by createPagingView. showExercises and scrollToPage use it directly, so the paging panel
     * must be created first.
     */
    ViewPager optionPager;
    /**
     * Adapters of non type 7 pages, in page order. An option click on any of those pages refreshes
     * every adapter in this list. Type 7 adapters are never added to it.
     */
    List<OptionAdapter> optionAdapters = new ArrayList<>();

    //做题结果
    private TextView resultImage;
    /**
     * Views of the result panel. They are set only in createResultView and written by showResult
     * and its helpers.
     */
    private TextView resultIndex;
    private ImageView resultLeftIcon;
    private ImageView resultRightIcon;
    private LinearLayout resultStemLayout;
    private TextView resultStem;
    private LinearLayout resultOptionLayout;
    private LinearLayout resultOptionsLayout;
    private TextView resultText;
    private TextView resultSituate;
    private LinearLayout situateLayout;
    private TextView kjdText;
    private TextView graspText;
    /**
     * Shows commitBean.total as progress, while graspText shows the percent string next to it.
     */
    private ProgressBar graspProgress;

    /**
     * Supplies the layout resource that holds every view looked up in initViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_answer;
    }

    /**
     * Finds the fixed views of the layout. The loading message is set once here, so showLoading
     * only has to show or dismiss the dialog.
     */
    @Override
    public void initViews() {
        titleBar= (TitleBar) findView(R.id.tb_answer_titlebar);
        statusView= (StatusView) findView(R.id.status_view);
        collectText= (TextView) findView(R.id.tv_answer_coll);
        menuContainer= (LinearLayout) findView(R.id.ll_answer_meun);
        containerLayout= (RelativeLayout) findView(R.id.rl_container);
        sheetMenuLayout= (LinearLayout) findView(R.id.ll_answer_meun_sheet);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_string));
    }

    /**
     * Puts the fragment into rl_answer_container, replacing any fragment already there. A null
     * fragment, or a call made while the activity is finishing, is ignored.
     * commitAllowingStateLoss lets the commit go through even after state has been saved; if that
     * happens, the change can be lost when the activity is restored.
     */
    @Override
    public void showFragment(Fragment fragment) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.rl_answer_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * In answer mode the first right slot and the second right image both call controller.collect.
     * In the other mode the right function is set to FUNCTION_GONE but still carries the same
     * collect listener.
     */
    @Override
    public void setTitleBarState(boolean isAnswer) {
        if (isAnswer) {
            titleBar.setRightFirst(true, "", R.mipmap.soltano_correct, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.collect();
                }
            });
            titleBar.setRightSecondImgVisible(View.VISIBLE);
            titleBar.setRightSecondImg(R.mipmap.soltano_exercises_collection);
            titleBar.setRightSecondImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.collect();
                }
            });
        } else {
            titleBar.setRightFunction(true, "", TitleBar.FUNCTION_TYPE.FUNCTION_GONE, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.collect();
                }
            });
        }
    }

    @Override
    public void exitPage() {
        finish();
    }

    /**
     * Always swaps the title bar collect icon. The bottom collect text exists only in some
     * layouts, so it is updated only when it was found.
     */
    @Override
    public void setCollected(boolean isCollected) {
        titleBar.setRightSecondImg(isCollected ? R.mipmap.soltano_exercises_collectioned : R.mipmap.soltano_exercises_collection);
        if (null != collectText) {
            Drawable drawable = getResources().getDrawable(isCollected ? R.mipmap.soltano_exercises_uncollection :
                    R.mipmap.xuetang_exambottom_collect);
            // setCompoundDrawables uses the bounds already set on the drawable. Without this call,
            // the icon would have no size and would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectText.setCompoundDrawables(null, drawable, null, null);
            collectText.setTextColor(isCollected ? getResources().getColor(R.color.green_6aa55c) :
                    getResources().getColor(R.color.gray_888888));
        }
    }

    /**
     * Becomes a no-op once onDestroy has set the dialog to null, so late controller callbacks
     * cannot show a dialog on a dead window.
     */
    @Override
    public void showLoading(boolean isloading) {
        if (loadingDialog != null) {
            if (isloading) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Always returns null for this screen.
     */
    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Depends on initViews having found collectText, otherwise the first line throws.
     */
    @Override
    public void bindListeners() {
        collectText.setOnClickListener(AnswerActivity.this);
        findView(R.id.tv_answer_answercard).setOnClickListener(AnswerActivity.this);
        findView(R.id.tv_answer_error).setOnClickListener(AnswerActivity.this);
    }

    @Override
    public void initController() {

        // Assigned before the controller is built, so any create method the controller calls while
        // loading the intent can already inflate.
        inflater = LayoutInflater.from(this);

        controller = new AnswerController();
        // The view is attached and the navigator set before loadFromIntent, so callbacks made
        // during loading reach this activity.
        controller.attachView(this);
        controller.setNavigator(new AnswerNavigator(this));
        controller.loadFromIntent(getIntent());
    }

    /**
     * Maps the controller's load state onto the status overlay. SUCCESS hides the overlay. Any
     * state not listed leaves it as it is.
     */
    @Override
    public void showState(BaseCallBack.State state) {
        switch (state) {
            case NODATA:
                statusView.setStatus(StatusView.STATUS.NOTHING);
                break;
            case LODDING:
                statusView.setStatus(StatusView.STATUS.LOADING);
                break;
            case ERROR:
                statusView.setStatus(StatusView.STATUS.ERROR);
                break;
            case SUCCESS:
                statusView.setStatus(StatusView.STATUS.INVISIBLE);
                break;
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so empty messages never produce a toast.
     */
    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    /**
     * Does nothing while finishing. Otherwise the window is built once, bound to the controller,
     * refilled with the given items and shown at the bottom of the window that contains
     * menuContainer.
     */
    @Override
    public void showAnswerCard(List<AnswerCardItemBean> items) {
        if(isFinishing()){
            return;
        }
        if (answerCardWindow == null) {
            answerCardWindow = new AnswerCardWindow(this);
            answerCardWindow.setController(controller);
        }
        answerCardWindow.setCardItems(items);
        answerCardWindow.showAtLocation(menuContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A popup or dialog still showing when the activity goes away would leak its window, so both
     * are dismissed before being dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (answerCardWindow != null) {
            if (answerCardWindow.isShowing()) {
                answerCardWindow.dismiss();
            }
            answerCardWindow = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Single click handler for the fixed views and for every inflated panel. Each id maps to one
     * controller call, and unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_answer_coll://收藏
                controller.collect();
                break;
            case R.id.tv_answer_answercard://答题卡
                controller.loadAnswerCard();
                break;
            case R.id.tv_answer_error://纠错
                controller.openComments();
                break;
            case R.id.iv_select_left://复合题上一题
                controller.previousSub();
                break;
            case R.id.iv_select_right://复合题下一题
                controller.nextSub();
                break;
            case R.id.tv_compound_commit://复合题提交
                controller.submitSubAnswers();
                break;
            case R.id.tv_exercises_commit://提交
                controller.commitAnswer();
                break;
            case R.id.iv_exercises_result_select_left:
                controller.previousResult();
                break;
            case R.id.iv_exercises_result_select_right:
                controller.nextResult();
                break;
            case R.id.tv_answer_explain://解析
                controller.openAnalysis();
                break;
            case R.id.tv_answer_next:
                controller.openResult();
                break;
            case R.id.tv_translatewrite_easy:
                controller.markEasy();
                break;
            case R.id.tv_translatewrite_same:
                controller.markNormal();
                break;
            case R.id.tv_translatewrite_hard:
                controller.markHard();
                break;
            default:
                break;
        }
    }

    /**
     * An open answer card is closed first, so only a second back press leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (answerCardWindow != null && answerCardWindow.isShowing()) {
            answerCardWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the bottom panel with the optional bottomView followed by a freshly inflated
     * explain bar. The explain button's background follows isRight.
     */
    @Override
    public void showExplainBar(boolean isRight, boolean isSimulation,View bottomView) {
        menuContainer.removeAllViews();

        if (bottomView != null) {
            menuContainer.addView(bottomView);
        }
        View explainView = inflater.inflate(R.layout.view_special_explain, null);
        explainView.findViewById(R.id.tv_answer_explain).setBackgroundColor(isRight ? getResources().getColor(R.color.black_333333) :
                getResources().getColor(R.color.plain_kjd_textcolor_wrong));
        explainView.findViewById(R.id.tv_answer_explain).setOnClickListener(AnswerActivity.this);
        explainView.findViewById(R.id.tv_answer_next).setOnClickListener(AnswerActivity.this);

        // In simulation mode the explain button and its divider are hidden, so only the next
        // button remains.
        if (isSimulation) {
            explainView.findViewById(R.id.tv_answer_explain).setVisibility(View.GONE);
            explainView.findViewById(R.id.v_answer_explain_line).setVisibility(View.GONE);
        }

        menuContainer.addView(explainView);
    }

    /**
     * Replaces the panel content and shows the sheet layout below it.
     */
    @Override
    public void addSheetMeun(View sheetView) {
        menuContainer.removeAllViews();
        if (sheetView != null) {
            menuContainer.addView(sheetView);
        }
        sheetMenuLayout.setVisibility(View.VISIBLE);
        // New params place the menu above the sheet layout.
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(RelativeLayout.ABOVE, sheetMenuLayout.getId());
        menuContainer.setLayoutParams(menuParams);
    }

    /**
     * ViewGroup.addView rejects null and views that already have a parent, so the caller must pass
     * a detached, non-null view.
     */
    @Override
    public void addBottomView(View view) {
        menuContainer.removeAllViews();
        menuContainer.addView(view);
    }

    /**
     * Builds the three difficulty buttons. Their clicks go through onClick to markEasy, markNormal
     * and markHard.
     */
    @Override
    public View createTranslateView() {
        View view = inflater.inflate(R.layout.view_translate_and_write, null);
        view.findViewById(R.id.tv_translatewrite_easy).setOnClickListener(this);
        view.findViewById(R.id.tv_translatewrite_same).setOnClickListener(this);
        view.findViewById(R.id.tv_translatewrite_hard).setOnClickListener(this);
        return view;
    }

    /**
     * Builds a 45dp full-width bar in code, with the error text put into the format string
     * resource.
     */
    @Override
    public View createTranslateResult(String error) {
        TextView resultView = new TextView(this);
        resultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(45, this)));
        resultView.setGravity(Gravity.CENTER);
        resultView.setBackgroundColor(getResources().getColor(R.color.trans_or_write_bg));
        resultView.setTextColor(getResources().getColor(R.color.white_ffffff));
        resultView.setText(String.format(getString(R.string.do_exercises_translate_result_text), error));
        return resultView;
    }

    /**
     * Inflates the compound panel and keeps its five child views. The arrows and submit button
     * report to onClick, which calls previousSub, nextSub and submitSubAnswers.
     */
    @Override
    public View createCompoundView() {
        View view = inflater.inflate(R.layout.view_compound, null);

        compoundIndex = (TextView) view.findViewById(R.id.tv_compound_index);
        leftSelectIcon = (ImageView) view.findViewById(R.id.iv_select_left);
        rightSelectIcon = (ImageView) view.findViewById(R.id.iv_select_right);
        inputEdit = (EditText) view.findViewById(R.id.et_input_content);
        commitCompound = (TextView) view.findViewById(R.id.tv_compound_commit);

        leftSelectIcon.setOnClickListener(this);
        rightSelectIcon.setOnClickListener(this);
        commitCompound.setOnClickListener(this);

        return view;
    }

    /**
     * When the submit button is visible, the field gets a negative right margin of 3dp so that it
     * runs slightly under the button. When the button is hidden, the margin goes back to 0. The
     * cast needs the field's parent to be a RelativeLayout.
     */
    @Override
    public void setCompoundCommitVisible(boolean visible) {
        commitCompound.setVisibility(visible ? View.VISIBLE : View.GONE);
        int margin = visible ? DimenUtil.dp2px(-3, this) : 0;
        RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
        editParam.rightMargin = margin;
        inputEdit.setLayoutParams(editParam);
    }

    @Override
    public String getCompoundInput() {
        // The typed answer is returned with leading and trailing whitespace trimmed.
        return inputEdit.getText().toString().trim();
    }

    /**
     * content must not be null, because its length is read to move the cursor to the end of the
     * new text.
     */
    @Override
    public void setCompoundInput(String content) {
        inputEdit.setText(content);
        inputEdit.setSelection(content.length());
    }

    /**
     * The null check lets the controller call this before createCompoundView has run.
     */
    @Override
    public void setLeftSelected(boolean selected) {
        if (null != leftSelectIcon) {
            leftSelectIcon.setImageResource(selected ? R.mipmap.soltano_left_select : R.mipmap.soltano_left_unselect);
        }
    }

    /**
     * Same null guard as setLeftSelected, so the controller may call this before
     * createCompoundView.
     */
    @Override
    public void setRightSelected(boolean selected) {
        if (null != rightSelectIcon) {
            rightSelectIcon.setImageResource(selected ? R.mipmap.soltano_right_select : R.mipmap.soltano_unright_select);
        }
    }

    @Override
    public void setCompoundIndex(String index) {
        compoundIndex.setText(index);
    }

    /**
     * Switches the pager page 200 ms later on the UI thread. num is final so the Runnable can
     * capture it.
     */
    @Override
    public void scrollToPage(final int num) {
        optionPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                optionPager.setCurrentItem(num);
            }
        }, 200);
    }

    /**
     * Inflates the paging panel and keeps the index text, the submit button and the pager. Only
     * the submit button gets a click listener here.
     */
    @Override
    public View createPagingView() {
        View view = inflater.inflate(R.layout.view_exercises_paging, null);

        exercisesIndex = (TextView) view.findViewById(R.id.tv_exercises_index);
        exercisesCommit = (TextView) view.findViewById(R.id.tv_exercises_commit);
        optionPager = (ViewPager) view.findViewById(R.id.vp_exercises_option);

        exercisesCommit.setOnClickListener(this);
        return view;
    }

    @Override
    public void setExercisesIndex(String index) {
        exercisesIndex.setText(index);
    }

    /**
     * visible is passed straight to setVisibility, so it must be a View visibility constant such
     * as View.GONE.
     */
    @Override
    public void setExercisesCommitVisible(int visible) {
        exercisesCommit.setVisibility(visible);
    }

    /**
     * Builds one RecyclerView per question and adds them to the pager in question order. Types 6
     * and 7 first add a header option holding the question content, at index 0 of that question's
     * answer list. Every other type uses a two-column grid with no header.
     */
    @Override
    public void showExercises(List<ExerQuestionBean> questionBeans, Map<String, ExerCommitRequest> requestMap, int exerisetype, boolean isTestPaper) {
        List<View> optionViews = new ArrayList<>();
        for (ExerQuestionBean questionBean : questionBeans) {
            RecyclerView recyclerView = new RecyclerView(this);
            final OptionAdapter optionAdapter;
            ExerOptionBean optionBean = new ExerOptionBean();
            optionBean.type = 4;
            optionBean.title = questionBean.content;
            if (exerisetype == 6) {
                // This changes the question bean itself, so the adapter sees the header as its
                // first item.
                questionBean.answer.addFirst(optionBean);
                // Type 6 adapters get the shared request map plus an extra argument of 1. Their
                // clicks are handled in the same way as the default branch.
                optionAdapter = new OptionAdapter(this,questionBean,requestMap, 1);
                final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 7);
                recyclerView.setLayoutManager(mLayoutManager);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Item types 3 and 4 fill a whole row of the 7-column grid, and other
                        // items take one cell. Example: a header followed by 10 options gives
                        // three rows: the header, then 7 options, then 3.
                        if (optionAdapter.getItemViewType(position) == 3 || optionAdapter.getItemViewType(position) == 4 ) {
                            return mLayoutManager.getSpanCount();
                        } else {
                            return 1;
                        }
                    }
                });
                optionAdapters.add(optionAdapter);
                optionAdapter.setOptionClickListener(new OptionClickListener() {
                    @Override
                    public void onClick(ExerOptionBean bean, String typeflag) {
                        // Fast repeated taps are dropped before reaching the controller. After the
                        // controller handles a click, every collected adapter redraws so all pages
                        // show the new selection.
                        if(ClickUtil.isFastClick()){
                            return;
                        }
                        controller.onClick(bean, typeflag);
                        for (OptionAdapter adapter : optionAdapters) {
                            adapter.refresh();
                        }
                    }
                });
                recyclerView.setAdapter(optionAdapter);
            } else if (exerisetype == 7) {
                questionBean.answer.addFirst(optionBean);
                // Type 7 uses a vertical list with its own empty request map. The controller is
                // the click listener, so there is no fast-click guard and no refresh of other
                // pages.
                optionAdapter = new OptionAdapter(this,questionBean,new HashMap<String, ExerCommitRequest>());
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                optionAdapter.setOptionClickListener(controller);
                recyclerView.setAdapter(optionAdapter);
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                optionAdapter = new OptionAdapter(this,questionBean,requestMap);
                optionAdapter.setOptionClickListener(new OptionClickListener() {
                    @Override
                    public void onClick(ExerOptionBean bean, String typeflag) {
                        if(ClickUtil.isFastClick()){
                            return;
                        }
                        controller.onClick(bean, typeflag);
                        for (OptionAdapter adapter : optionAdapters) {
                            adapter.refresh();
                        }
                    }
                });
                optionAdapters.add(optionAdapter);
                recyclerView.setAdapter(optionAdapter);
            }
            optionViews.add(recyclerView);

        }
        // Keeping every page alive off screen means all RecyclerViews stay attached, so a refresh
        // reaches them without rebuilding pages.
        optionPager.setOffscreenPageLimit(questionBeans.size());
        optionPager.setAdapter(new PagerAdapter(optionViews));
        // The controller is told about page changes so it can track which question is current.
        optionPager.addOnPageChangeListener(controller);

        menuContainer.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The 50dp header height is the lowest the panel can be dragged to. downHeight is the
        // screen height minus the status bar and minus 93dp for a test paper or 44dp otherwise.
        int headerHeight = DimenUtil.dp2px(50, this);
        if (isTestPaper) {
            int downHeight = dm.heightPixels - DimenUtil.dp2px(93, this) - DimenUtil.getStatusBarHeight(this);
            setPagerHeight(headerHeight, downHeight);
        } else {
            int downHeight = dm.heightPixels - DimenUtil.dp2px(44, this) - DimenUtil.getStatusBarHeight(this);
            setPagerHeight(headerHeight, downHeight);
        }
    }

    /**
     * The bottom container starts at half of downHeight. Dragging on containerLayout resizes it
     * from its height when the finger went down, and the height stays within
     * [headerHeight, downHeight - headerHeight].
     */
    private void setPagerHeight(final int headerHeight, final int downHeight) {
        // The panel starts at half of downHeight; for example, 1600 gives 800.
        ViewGroup.LayoutParams containerParam = menuContainer.getLayoutParams();
        containerParam.height = downHeight / 2;
        menuContainer.setLayoutParams(containerParam);

        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            // Drag state for one gesture. startY and startHeight are reset on each ACTION_DOWN.
            float startY = 0;
            float scrollY = 0;
            int startHeight = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        startHeight = menuContainer.getLayoutParams().height;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Positive when the finger moves up, because screen y grows downward.
                        scrollY = startY - event.getY();

                        ViewGroup.LayoutParams containerParam = menuContainer.getLayoutParams();
                        if (startY - event.getY() > 0) {//向上
                            // Example with downHeight 1600 and headerHeight 150: from a start height
                            // of 800, a 900px upward drag gives 1700, which is capped at 1450.
                            containerParam.height = startHeight + (int) scrollY;
                            if (containerParam.height > (downHeight - headerHeight)) {
                                containerParam.height = downHeight - headerHeight;
                            }
                            menuContainer.setLayoutParams(containerParam);
                        } else if (startY - event.getY() < 0) {//向下
                            // scrollY is negative here, so this equals startHeight + scrollY.
                            // Example: 800 - 700 = 100, which is raised to the 150 floor.
                            containerParam.height = startHeight - (int) -scrollY;
                            if (containerParam.height < headerHeight) {
                                containerParam.height = headerHeight;
                            }
                            menuContainer.setLayoutParams(containerParam);
                        }
                        break;
                    // Nothing happens on release, so the panel keeps the height it had at the last
                    // move.
                    case MotionEvent.ACTION_UP:
                        break;

                }
                // Returning true for ACTION_DOWN is what makes the view keep receiving the MOVE
                // events of the same gesture.
                return true;
            }
        });

    }

    /**
     * Inflates the result panel and keeps its views. The panel height is fixed to 250dp plus 49dp,
     * and the drag listener is removed so the height no longer changes.
     */
    @Override
    public View createResultView() {
        View view = inflater.inflate(R.layout.view_exercises_result, null);

        resultImage = (TextView) view.findViewById(R.id.tv_exercises_result_imag);
        resultIndex = (TextView) view.findViewById(R.id.tv_exercises_result_index);
        resultLeftIcon = (ImageView) view.findViewById(R.id.iv_exercises_result_select_left);
        resultRightIcon = (ImageView) view.findViewById(R.id.iv_exercises_result_select_right);
        resultStemLayout = (LinearLayout) view.findViewById(R.id.ll_exercises_result_stem);
        resultOptionLayout = (LinearLayout) view.findViewById(R.id.ll_exercises_result_option);
        resultOptionsLayout = (LinearLayout) view.findViewById(R.id.ll_exercises_result_options);
        resultStem = (TextView) view.findViewById(R.id.tv_exercises_result_stem);
        resultText = (TextView) view.findViewById(R.id.tv_exercises_result_text);
        resultSituate = (TextView) view.findViewById(R.id.tv_exercises_result_situate);
        situateLayout = (LinearLayout) view.findViewById(R.id.ll_exercises_result_situate);
        kjdText = (TextView) view.findViewById(R.id.tv_exercises_result_kjd);
        graspText = (TextView) view.findViewById(R.id.tv_exercises_result_grasp);
        graspProgress = (ProgressBar) view.findViewById(R.id.pg_exercises_result_grasp);

        resultLeftIcon.setOnClickListener(this);
        resultRightIcon.setOnClickListener(this);
        ViewGroup.LayoutParams containerParam = menuContainer.getLayoutParams();
        containerParam.height = DimenUtil.dp2px(250, this) + DimenUtil.dp2px(49, this);

        menuContainer.setLayoutParams(containerParam);
        containerLayout.setOnTouchListener(null);
        return view;
    }

    /**
     * Fills the result panel for one commit. The right or wrong icon, the score and the grasp
     * color all follow commitBean.isright, where 1 means right. The sheet shows commitBean.sub at
     * selindex, and the right and wrong text comes from resultBean.
     */
    @Override
    public void showResult(ExerCommitBean commitBean, ExerCommitResultBean resultBean, int selindex) {
        setResultIcon(commitBean.isright == 1);
        String kjdstr = "我的考级豆：" + commitBean.scores;
        SpannableString spannableString = new SpannableString(kjdstr);
        // Only the score after the prefix is colored. With scores 12, the prefix is 6 characters,
        // so the span covers characters 6 to 8.
        spannableString.setSpan(commitBean.isright == 1 ? new ForegroundColorSpan(getResources().getColor(R.color.plain_kjd_textcolor_right)) :
                        new ForegroundColorSpan(getResources().getColor(R.color.plain_kjd_textcolor_wrong)),
                "我的考级豆：".length(), kjdstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        kjdText.setText(spannableString);
        graspProgress.setProgress(commitBean.total);
        graspText.setText(commitBean.percent);
        graspText.setTextColor(commitBean.isright == 1 ? getResources().getColor(R.color.plain_kjd_textcolor_right) :
                getResources().getColor(R.color.plain_kjd_textcolor_wrong));

        showResultSheet(commitBean.sub, selindex);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The correct text always appears. The wrong text is added only when resultBean.isright is
        // 0, starting with a space so the two parts are separated.
        String rightstr = "正确：" + resultBean.cdata;
        SpannableString rightSpan = new SpannableString(rightstr);
        rightSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plain_kjd_textcolor_right)),
                "正确：".length(), rightstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(rightSpan);

        if (resultBean.isright == 0) {
            String wrongstr = " 错误：" + resultBean.sdata;
            SpannableString wrongSpan = new SpannableString(wrongstr);
            wrongSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plain_kjd_textcolor_wrong)),
                    " 错误：".length(), wrongstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append(wrongSpan);
        }
        resultText.setText(stringBuilder);

    }

    /**
     * Clears the number row first, so a null or empty list leaves it empty and changes nothing
     * else. The index text is one-based; for example, selindex 2 of 5 items shows 3/5.
     */
    private void showResultSheet(List<ExerCommitResultBean> items, int selindex) {
        situateLayout.removeAllViews();

        if (items == null || items.size() == 0) {
            return;
        }
        resultIndex.setText((selindex+1) + "/" + items.size());
        // If selindex is out of range, the stem and options keep whatever they showed before, but
        // the number row is still rebuilt.
        if (selindex < items.size()) {
            ExerCommitResultBean resultBean = items.get(selindex);
            if (TextUtils.isEmpty(resultBean.content)) {
                resultStemLayout.setVisibility(View.GONE);
            } else {
                resultStemLayout.setVisibility(View.VISIBLE);
                resultStem.setText(resultBean.content);
            }
            // Options are removed before new ones are added, so switching results never stacks old
            // rows.
            resultOptionsLayout.removeAllViews();
            if (resultBean.answer != null && resultBean.answer.size() != 0) {
                resultOptionLayout.setVisibility(View.VISIBLE);
                for (ExerOptionBean optionBean : resultBean.answer) {
                    View optionView = createOptionView(optionBean);
                    resultOptionsLayout.addView(optionView);
                }
            } else {
                resultOptionLayout.setVisibility(View.GONE);
            }

        }

        int sheetItemHeight = DimenUtil.dp2px(19, this);
        int sheetItemMarget = DimenUtil.dp2px(5, this);
        // One 19dp numbered circle per item. isright 1 uses the right style, 2 uses the unchecked
        // oval and the noting color, and any other value uses the wrong style.
        for (int i = 0; i < items.size(); i++) {
            ExerCommitResultBean resultBean = items.get(i);
            TextView itemView = new TextView(this);
            itemView.setBackgroundResource(resultBean.isright == 1 ? R.drawable.result_right_oval :
                    resultBean.isright == 2 ? R.drawable.option_uncheck_oval : R.drawable.result_wrong_oval);
            itemView.setTextColor(resultBean.isright == 1 ? getResources().getColor(R.color.plain_kjd_textcolor_right) :
                    resultBean.isright == 2 ? getResources().getColor(R.color.plain_kjd_textcolor_noting) : getResources().getColor(R.color.plain_kjd_textcolor_wrong));
            itemView.setGravity(Gravity.CENTER);
            itemView.setText((i + 1) + "");
            LinearLayout.LayoutParams itemparam = new LinearLayout.LayoutParams(sheetItemHeight, sheetItemHeight);
            itemparam.leftMargin = sheetItemMarget;
            situateLayout.addView(itemView, itemparam);

        }


    }

    /**
     * Builds one option row. A selected, correct option shows the check style and right color, and
     * a selected option that is not correct shows the wrong style. An unselected option with state
     * 1 still shows the check style, and any other option stays gray.
     */
    private View createOptionView(ExerOptionBean optionBean) {

        View view = inflater.inflate(R.layout.item_answer_option_view, null);

        TextView checkText = (TextView) view.findViewById(R.id.tv_radio_check);
        TextView titleText = (TextView) view.findViewById(R.id.tv_radio_check_content);
        ImageView rightWrong = (ImageView) view.findViewById(R.id.tv_radio_right_wrong);

        if (TextUtils.equals(optionBean.select, "1")) {
            if (optionBean.state == 1) {
                checkText.setTextColor(getResources().getColor(R.color.white_ffffff));
                checkText.setBackgroundResource(R.drawable.option_check_oval);
                titleText.setTextColor(getResources().getColor(R.color.plain_kjd_textcolor_right));
            } else {
                checkText.setTextColor(getResources().getColor(R.color.white_ffffff));
                checkText.setBackgroundResource(R.drawable.option_wrong_check_oval);
                titleText.setTextColor(getResources().getColor(R.color.plain_kjd_textcolor_wrong));
            }
        } else {
            if (optionBean.state == 1) {
                checkText.setTextColor(getResources().getColor(R.color.white_ffffff));
                checkText.setBackgroundResource(R.drawable.option_check_oval);
                titleText.setTextColor(getResources().getColor(R.color.plain_kjd_textcolor_right));
            } else {
                checkText.setTextColor(getResources().getColor(R.color.gray_999999));
                checkText.setBackgroundResource(R.drawable.option_uncheck_oval);
                titleText.setTextColor(getResources().getColor(R.color.black_333333));
            }
        }
        // The right or wrong mark appears only for options that are correct or selected. Its image
        // depends only on state.
        if(optionBean.state == 1 || TextUtils.equals(optionBean.select, "1")) {
            rightWrong.setVisibility(View.VISIBLE);
            rightWrong.setImageResource(optionBean.state == 1 ? R.mipmap.soltano_exervises_right :
                    R.mipmap.soltano_word_wrong);
        }

        checkText.setText(optionBean.title);
        titleText.setText(optionBean.content);
        return view;
    }


    /**
     * Puts the icon to the left of the result text, with the bounds set so it has a size, and
     * picks one of two fixed messages based on isRight.
     */
    private void setResultIcon(boolean isRight) {
        Drawable drawable = isRight ? getResources().getDrawable(R.mipmap.soltano_exercises_right) :
                getResources().getDrawable(R.mipmap.soltano_exercises_wrong);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        resultImage.setCompoundDrawables(drawable, null, null, null);
        resultImage.setText(isRight ? "\u54ce\u5406,\u4e0d\u9519\u54e6~" : "\u5509\u5440\u5988\u5440~");
    }

    /**
     * Lets the controller check whether the page is finishing before it calls back into the view.
     */
    @Override
    public boolean isPageFinishing(){
        return isFinishing();
    }

    /**
     * Null-safe, like setLeftSelected, so it can be called before createResultView.
     */
    @Override
    public void setResultLeftSelected(boolean selected) {
        if (null != resultLeftIcon) {
            resultLeftIcon.setImageResource(selected ? R.mipmap.soltano_left_select : R.mipmap.soltano_left_unselect);
        }
    }

    @Override
    public void setResultRightSelected(boolean selected) {
        if (null != resultRightIcon) {
            resultRightIcon.setImageResource(selected ? R.mipmap.soltano_right_select : R.mipmap.soltano_unright_select);
        }
    }
}
