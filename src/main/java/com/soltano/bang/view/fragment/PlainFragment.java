/*
 * Shows one exercise screen: an optional voice prompt bar, a ViewPager holding either one page per
 * question or a single explanation page, and a commit menu item. An ExercisePresenter drives it:
 * initPresenter creates and attaches it and passes the fragment arguments to initData, and the
 * presenter then calls back through the ExerciseView methods to fill the screen. The presenter
 * also hears page changes and follows the fragment's resume, pause and destroy-view events. Option
 * picks and commits go to an AnswerController only if one has been set, and the shared pages list
 * is rebuilt by the show methods and walked by commit and result handling.
 */
package com.soltano.bang.view.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltano.bang.R;
import com.soltano.bang.model.UrlConstant;
import com.soltano.bang.model.bean.ExerCommitBean;
import com.soltano.bang.model.bean.ExerOptionBean;
import com.soltano.bang.model.bean.ExerQuestionBean;
import com.soltano.bang.presenter.controller.AnswerController;
import com.soltano.bang.presenter.controller.ExercisePresenter;
import com.soltano.bang.presenter.util.DimenUtil;
import com.soltano.bang.presenter.util.ToastUtil;
import com.soltano.bang.presenter.viewcallback.BaseCallBack;
import com.soltano.bang.presenter.viewcallback.ExerciseView;
import com.soltano.bang.view.AnswerNavigator;
import com.soltano.bang.view.adapter.PagerAdapter;
import com.soltano.bang.view.custom.OptionQuestionView;
import com.soltano.bang.view.listener.OptionClickListener;

import java.util.ArrayList;
import java.util.List;

public class PlainFragment extends BaseFragment implements View.OnClickListener, ExerciseView {


    private RelativeLayout voiceLayout;
    private TextView voiceText;
    private LinearLayout optionLayout;
    private ScrollView resultScroll;
    private TextView commitText;
    private ImageView voiceImage;
    private TextView voiceIndexText;
    private ExercisePresenter presenter;
    ViewPager viewPager;
    /**
     * Holds the views currently given to the pager; commit locking and result display iterate this
     * list, so it must match what the pager shows.
     */
    List<View> pages = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * May stay null; every use checks it first, so without it picks only move pages and commits do
     * nothing beyond local locking.
     */
    AnswerController answerController;

    @Override
    public View createView() {
        return View.inflate(getContext(), R.layout.fragment_plain, null);
    }

    @Override
    public void initViews() {
        voiceLayout = (RelativeLayout) findView(R.id.rl_plain_voice);
        voiceText = (TextView) findView(R.id.tv_plain_voice);
        voiceIndexText = (TextView) findView(R.id.tv_plain_voice_index);
        voiceImage = (ImageView) findView(R.id.iv_plain_voice);
        viewPager = (ViewPager) findView(R.id.vp_plain_container);
        optionLayout = (LinearLayout) findView(R.id.ll_plain_option);
        resultScroll = (ScrollView) findView(R.id.sv_plain_result);
        commitText = (TextView) findView(R.id.tv_meun_commit);
    }

    public void setAnswerController(AnswerController answerController) {
        this.answerController = answerController;
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped rather than showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setClickListeners() {
        voiceImage.setOnClickListener(this);
        commitText.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        // Set before initData runs so that an explanation page built during that call already has
        // an inflater.
        inflater = LayoutInflater.from(getContext());
        presenter = new ExercisePresenter();
        presenter.attachView(this);
        presenter.setNavigator(new AnswerNavigator(getContext()));
        presenter.initData(getArguments());
    }

    @Override
    public void showVoiceText(String text) {
        voiceLayout.setVisibility(View.VISIBLE);
        // The bar itself is always shown; only the text line is hidden when there is no text,
        // leaving just the icon and index.
        if (TextUtils.isEmpty(text)) {
            voiceText.setVisibility(View.GONE);
        } else {
            voiceText.setVisibility(View.VISIBLE);
            voiceText.setText(text);
        }
    }

    @Override
    public void setCommitVisibility(int visibility) {
        commitText.setVisibility(visibility);
    }

    @Override
    public void setVoiceIcon(boolean isPlaying) {
        voiceImage.setImageResource(isPlaying ? R.mipmap.soltano_radio_starting : R.mipmap.soltano_exervises_voice);
    }

    @Override
    public void setVoiceIndex(String voiceIndex) {
        voiceIndexText.setText(voiceIndex);
    }

    private void setupPager() {
        viewPager.setAdapter(new PagerAdapter(pages));
        // The offscreen limit equals the page count, so with 10 questions all 10 views stay built
        // and keep their chosen options while swiping.
        viewPager.setOffscreenPageLimit(pages.size());
        // Removing before adding keeps the presenter from being registered twice when the pages
        // are rebuilt.
        viewPager.removeOnPageChangeListener(presenter);
        viewPager.addOnPageChangeListener(presenter);
    }

    @Override
    public void showQuestions(List<ExerQuestionBean> questionBeans, final boolean isOrderExerc, String sumbitName, boolean showSubmit) {
        // A null list empties the pager and returns before the pages list is cleared or rebuilt.
        if (questionBeans == null) {
            viewPager.setAdapter(null);
            return;
        }
        pages.clear();
        for(int i = 0; i < questionBeans.size(); i++) {
            final ExerQuestionBean questionBean = questionBeans.get(i);
            final OptionQuestionView optionQuestionView = new OptionQuestionView(getContext());
            // Each listener captures its own question bean and view, so a pick reports the id of
            // the question it belongs to.
            optionQuestionView.setListener(new OptionClickListener() {
                @Override
                public void onClick(ExerOptionBean option, String sort) {
                    // In ordered mode the options lock after the first pick, so an answer cannot
                    // be changed.
                    if (isOrderExerc) {
                        optionQuestionView.lockOptions();
                    }
                    if  (answerController != null) {
                        answerController.selectOption(option, questionBean.id);
                    }
                    // move on to the next question after a short delay
                    int page = viewPager.getCurrentItem();
                    // No switch is posted from the last page; with 5 pages, a pick on index 4
                    // stays put, while a pick on index 2 posts a PageSwitchRunnable with index 2
                    // after 200 ms.
                    if (page < (pages.size() - 1)) {
                        viewPager.postDelayed(new PageSwitchRunnable(PlainFragment.this, page), 200);

                    }
                }
            });
            // Only the final question gets the submit button; with 3 questions that is index 2,
            // and its click commits through the controller without locking options or setting the
            // presenter's committed flag.
            if (showSubmit) {
                if (i == questionBeans.size() - 1) {
                    optionQuestionView.setSubmitButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (answerController != null) {
                                answerController.commitAnswer();
                            }
                        }
                    }, sumbitName);
                }
            }
            optionQuestionView.setAnswer(questionBean.answer);
            pages.add(optionQuestionView);
        }
        setupPager();
    }

    @Override
    public void showExplain(String content, String url) {
        // Empty content clears the pager the same way a null question list does.
        if(TextUtils.isEmpty(content)) {
            viewPager.setAdapter(null);
            return;
        }
        pages.clear();
        View explain = inflater.inflate(R.layout.view_explain_question_text, null);
        TextView textView = (TextView) explain.findViewById(R.id.tv_explain_question_content);
        ImageView imageView = (ImageView) explain.findViewById(R.id.iv_translatewrite_img);
        if (!TextUtils.isEmpty(url)){
            // The image path is relative and gets the CDN base prefixed; without a url the image
            // view is left empty.
            Glide.with(getContext()).load(new UrlConstant().CDN + url).into(imageView);
        }
        DimenUtil.setText(textView, content);
        pages.add(explain);
        setupPager();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onStateChanged(BaseCallBack.State state) {

    }


    /**
     * Only question pages can show results, so the explanation page is skipped; nothing happens
     * once the fragment is detached.
     */
    public void showCommitResult(ExerCommitBean commitResult, ExerOptionBean rightOption, ExerOptionBean wrongOption) {
        if (isAdded()) {
            for (View v : pages) {
                if (v instanceof OptionQuestionView) {
                    OptionQuestionView questionView = (OptionQuestionView) v;
                    questionView.showResult(commitResult, rightOption, wrongOption);
                }
            }
        }
    }

    /**
     * Same walk as the overload above, but passes only the commit result to each question page.
     */
    public void showCommitResult(ExerCommitBean exerCommitBean) {
        if (isAdded()) {
            for (View v : pages) {
                if (v instanceof OptionQuestionView) {
                    OptionQuestionView questionView = (OptionQuestionView) v;
                    questionView.showResult(exerCommitBean);
                }
            }
        }
    }

    @Override
    public boolean isFragmentResumed() {
        return isResumed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter with the view, since its callbacks target views that are now
        // gone.
        presenter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starting or stopping playback is left to the presenter, which reports back through
            // setVoiceIcon.
            case R.id.iv_plain_voice://音频播放listen
                presenter.toggleVoice();
                break;
            case R.id.tv_meun_commit:
                // The flag is set first, then every question page is locked and the menu hidden,
                // so the answers cannot change and the menu cannot commit a second time.
                presenter.committed = true;
                for (View view : pages) {
                    if (view instanceof OptionQuestionView) {
                        OptionQuestionView questionView = (OptionQuestionView) view;
                        questionView.lockOptions();
                    }
                }
                setCommitVisibility(View.GONE);
                if (answerController != null) {
                    answerController.commitAnswer();
                }
                break;
        }
    }
}
