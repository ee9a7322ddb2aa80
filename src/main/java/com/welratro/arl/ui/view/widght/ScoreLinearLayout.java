/*
 * A five-star rating row that, once inflated from XML, inflates a layout of five star images into
 * itself and applies the size and margin read from its styled attributes to each star. Taps on a
 * star go to onClick, which records a score of 1 to 5, repaints the stars and notifies an optional
 * listener. The star fields are only assigned in onFinishInflate, so setScoreNumber and
 * setScoreViewSize need that step to have run first.
 */
package com.welratro.arl.ui.view.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welratro.arl.R;

public class ScoreLinearLayout extends LinearLayout implements View.OnClickListener {
    public interface ScoreChangeListener {
        public void onScoreChanged(int number);
    }

    /**
     * When false, onClick ignores taps, but setScoreNumber still repaints the stars from code.
     */
    boolean changeable = true;

    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    /**
     * 0 means no star picked; clicks only ever set 1 to 5.
     */
    private int scoreChecked = 0;

    /**
     * Pixel values from getDimension; both are cut to int when applied, so 48.7 becomes 48.
     */
    private float scoreViewSize = 0;
    private float scoreMargin = 0;

    private ScoreChangeListener scoreChangeListener = null;

    /**
     * Built from code, the size falls back to the dimension resource and the margin stays 0.
     */
    public ScoreLinearLayout(Context context) {
        super(context);
        scoreViewSize = getResources().getDimension(R.dimen.voh_score_view_size);
    }

    public ScoreLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // The defaults are set before the loop because getIndexCount only visits attributes
        // actually present in the XML, so a missing scoreViewSize keeps the resource size.
        scoreViewSize = getResources().getDimension(R.dimen.voh_score_view_size);
        scoreMargin = 0;

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ScoreLinear);
        for (int i = 0; i < arr.getIndexCount(); i++) {
            final int attr = arr.getIndex(i);
            switch (attr) {
                // margin attribute
                case R.styleable.ScoreLinear_scoreMargin:
                    scoreMargin = arr.getDimension(R.styleable.ScoreLinear_scoreMargin, 0);
                    break;
                // view size attribute
                case R.styleable.ScoreLinear_scoreViewSize:
                    scoreViewSize = arr.getDimension(R.styleable.ScoreLinear_scoreViewSize,
                            getResources().getDimension(R.dimen.voh_score_view_size));
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled once read, as the framework reuses these arrays.
        arr.recycle();
    }

    public int getScoreChecked() {
        return scoreChecked;
    }

    @Override
    public void onClick(View v) {
        if (changeable) {
            // A view with any other id leaves scoreChecked as it was, but the stars are still
            // repainted and the listener still called with that old value.
            switch (v.getId()) {
                case R.id.score_1:
                    scoreChecked = 1;
                    break;
                case R.id.score_2:
                    scoreChecked = 2;
                    break;
                case R.id.score_3:
                    scoreChecked = 3;
                    break;
                case R.id.score_4:
                    scoreChecked = 4;
                    break;
                case R.id.score_5:
                    scoreChecked = 5;
                    break;
            }
            setScoreNumber(scoreChecked);
            if (scoreChangeListener != null) {
                scoreChangeListener.onScoreChanged(scoreChecked);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout's children to this LinearLayout and returns
        // this view, so the lookups below search inside it.
        View root = inflater.inflate(R.layout.layout_score, this);
        star1 = root.findViewById(R.id.score_1);
        star2 = root.findViewById(R.id.score_2);
        star3 = root.findViewById(R.id.score_3);
        star4 = root.findViewById(R.id.score_4);
        star5 = root.findViewById(R.id.score_5);
        setScoreNumber(0);

        setScoreViewSize(star1);
        setScoreViewSize(star2);
        setScoreViewSize(star3);
        setScoreViewSize(star4);
        setScoreViewSize(star5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    public void setChangeable(boolean enable) {
        this.changeable = enable;
    }

    public void setScoreChangeListener(ScoreChangeListener changeListener) {
        scoreChangeListener = changeListener;
    }

    /**
     * Resets all five stars to the unchecked image, then enters the switch at the score and falls
     * through, so 3 checks star3, star2 and star1; 0, negative values or values above 5 leave
     * every star unchecked. It does not change scoreChecked, so getScoreChecked keeps the last
     * tapped value.
     */
    public void setScoreNumber(int number) {
        star1.setImageResource(R.mipmap.score_define);
        star2.setImageResource(R.mipmap.score_define);
        star3.setImageResource(R.mipmap.score_define);
        star4.setImageResource(R.mipmap.score_define);
        star5.setImageResource(R.mipmap.score_define);
        // fall through so every star up to the score is checked
        switch (number) {
            case 5:
                star5.setImageResource(R.mipmap.score_check);
            case 4:
                star4.setImageResource(R.mipmap.score_check);
            case 3:
                star3.setImageResource(R.mipmap.score_check);
            case 2:
                star2.setImageResource(R.mipmap.score_check);
            case 1:
                star1.setImageResource(R.mipmap.score_check);
            default:
                break;
        }
    }

    protected void setScoreViewSize(ImageView imageView) {
        // The cast needs each star to be a direct child of this LinearLayout, which the inflation
        // into this in onFinishInflate ensures.
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();

        lp.width = (int) scoreViewSize;
        lp.height = (int) scoreViewSize;
        lp.setMargins((int) scoreMargin, (int) scoreMargin, (int) scoreMargin, (int) scoreMargin);

        imageView.setLayoutParams(lp);
    }
}
