/*
 * Applies a dialog's parameters and click callbacks to its views. setParam and setClickHandler
 * store a value, set a dirty bit and request a rebind; executeBindings later takes and clears the
 * bits under the lock and updates only the view groups those bits cover. Texts drive both content
 * and visibility, with an empty or null text hiding its view, and the cancelable flag shows or
 * hides the image in slot 1. Click callbacks are forwarded through two small listener classes that
 * are created once and re-pointed at each new handler.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.fragment.FoxDialogFragment;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class FragmentFoxDialogBindingImpl extends FragmentFoxDialogBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the card view is found by id. Slot 0 is the root, and slots 1 to 5 are left for the
        // views that mapBindings finds through their binding tags.
        sViewsWithIds.put(R.id.cardView, 6);
    }
    /**
     * Created lazily on the first rebind with a non-null handler and then reused, so repeated
     * rebinds do not allocate new listeners.
     */
    @Nullable
    public OnClickListenerImpl mClickHandlerOnPosBtnClickAndroidViewViewOnClickListener;
    @Nullable
    public OnClickListenerImpl1 mClickHandlerOnNegBtnClickAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 marks a new param, 0x2 a new click handler and 0x4 a full invalidation. The starting
     * value of all ones keeps hasPendingBindings true until the first pass.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout mboundView0;
    @NonNull
    public final ImageView mboundView01;
    @NonNull
    public final FoxTextView mboundView02;
    @NonNull
    public final FoxTextView mboundView03;
    @NonNull
    public final FoxTextView mboundView04;

    public FragmentFoxDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private FragmentFoxDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardView) bindings[6]
            , (FoxTextView) bindings[5]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);

        // The image in slot 1 is shown only when the dialog is cancelable. It is wired to the same
        // negative-click listener as the text in slot 4.
        this.mboundView01 = (ImageView) bindings[1];
        this.mboundView01.setTag(null);

        this.mboundView02 = (FoxTextView) bindings[2];
        this.mboundView02.setTag(null);

        this.mboundView03 = (FoxTextView) bindings[3];
        this.mboundView03.setTag(null);

        this.mboundView04 = (FoxTextView) bindings[4];
        this.mboundView04.setTag(null);

        // posBtn came from the base class, so its tag is cleared here along with the local views.
        this.posBtn.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags in one locked step. A setter that runs during this pass then
        // sets its bit again and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read once into locals, so the whole pass works with one consistent pair
        // even if a setter replaces them meanwhile.
        FoxDialogFragment.Param param = mParam;
        String paramTitle = null;
        String paramPosBtnText = null;
        String paramNegBtnText = null;
        String paramDescription = null;
        int foxDialogDescParamBindingAdapterDescriptionVISIBLEGONEParamDescriptionParamDescriptionIsEmpty = 0;
        boolean paramCancelable = false;
        int androidVISIBLEGONEParamCancelable = 0;
        int paramNegBtnTextIsEmpty = 0;
        int foxDialogTitleParamBindingAdapterTitleVISIBLEGONEParamTitleIsEmpty = 0;
        int foxDialogPosBtnParamBindingAdapterPosBtnTextVISIBLEGONEParamPosBtnTextIsEmpty = 0;
        FoxDialogFragment.ClickHandler clickHandler = mClickHandler;
        OnClickListenerImpl1 clickHandlerOnNegBtnClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl clickHandlerOnPosBtnClickAndroidViewViewOnClickListener = null;

        // 0x5 means a new param or a full invalidation. For example, after only setClickHandler
        // the flags are 0x2, 0x2 & 0x5 is 0, and the texts and visibilities stay as they were.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null param leaves every text null and cancelable false, which hides the title,
                // the description, both buttons and the image.
                if (param != null) {
                    // read param.title
                    paramTitle = param.getTitle();
                    // read param.posBtnText
                    paramPosBtnText = param.getPosBtnText();
                    // read param.cancelable
                    paramCancelable = param.getCancelable();
                    // read param.negBtnText
                    paramNegBtnText = param.getNegBtnText();
                    // read param.description
                    paramDescription = param.getDescription();
                }

                // a text counts as empty when it is null or of zero length
                boolean paramTitleIsEmptyJavaLangStringNull = paramTitle == null || paramTitle.length() == 0;
                boolean paramPosBtnTextIsEmptyJavaLangStringNull = paramPosBtnText == null || paramPosBtnText.length() == 0;
                boolean paramNegBtnTextIsEmptyJavaLangStringNull = paramNegBtnText == null || paramNegBtnText.length() == 0;
                boolean paramDescriptionIsEmptyJavaLangStringNull = paramDescription == null || paramDescription.length() == 0;
            // Each of these checks tests the outer mask again and only records, in higher bits of
            // the local copy, which branch of its condition was taken. The visibilities below are
            // computed directly from the booleans.
            if((dirtyFlags & 0x5L) != 0) {
                if(paramTitleIsEmptyJavaLangStringNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(paramPosBtnTextIsEmptyJavaLangStringNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(paramCancelable) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(paramDescriptionIsEmptyJavaLangStringNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(paramNegBtnTextIsEmptyJavaLangStringNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read param.title is empty ? View.GONE : View.VISIBLE
                foxDialogTitleParamBindingAdapterTitleVISIBLEGONEParamTitleIsEmpty = ((paramTitleIsEmptyJavaLangStringNull) ? (View.GONE) : (View.VISIBLE));
                // read param.posBtnText is empty ? View.GONE : View.VISIBLE
                foxDialogPosBtnParamBindingAdapterPosBtnTextVISIBLEGONEParamPosBtnTextIsEmpty = ((paramPosBtnTextIsEmptyJavaLangStringNull) ? (View.GONE) : (View.VISIBLE));
                // read param.cancelable ? View.VISIBLE : View.GONE
                androidVISIBLEGONEParamCancelable = ((paramCancelable) ? (View.VISIBLE) : (View.GONE));
                // read param.negBtnText is empty ? View.GONE : View.VISIBLE
                paramNegBtnTextIsEmpty = ((paramNegBtnTextIsEmptyJavaLangStringNull) ? (View.GONE) : (View.VISIBLE));
                // read param.description is empty ? View.GONE : View.VISIBLE
                foxDialogDescParamBindingAdapterDescriptionVISIBLEGONEParamDescriptionParamDescriptionIsEmpty = ((paramDescriptionIsEmptyJavaLangStringNull) ? (View.GONE) : (View.VISIBLE));
        }
        // 0x6 means a new click handler or a full invalidation. With a null handler both listeners
        // resolve to null, which removes click handling from the three views.
        if ((dirtyFlags & 0x6L) != 0) {

                // read clickHandler::onPosBtnClick
                clickHandlerOnPosBtnClickAndroidViewViewOnClickListener = (((clickHandler != null) ? (((mClickHandlerOnPosBtnClickAndroidViewViewOnClickListener == null) ? (mClickHandlerOnPosBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickHandlerOnPosBtnClickAndroidViewViewOnClickListener).setValue(clickHandler)) : null));
                // read clickHandler::onNegBtnClick
                clickHandlerOnNegBtnClickAndroidViewViewOnClickListener = (((clickHandler != null) ? (((mClickHandlerOnNegBtnClickAndroidViewViewOnClickListener == null) ? (mClickHandlerOnNegBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mClickHandlerOnNegBtnClickAndroidViewViewOnClickListener).setValue(clickHandler)) : null));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Example: a param with title "Hi", an empty description, a null negBtnText,
            // posBtnText "OK" and cancelable false. The pass shows the title and the positive
            // button and hides the description, the negative text and the image.
            this.mboundView01.setVisibility(androidVISIBLEGONEParamCancelable);
            TextViewBindingAdapter.setText(this.mboundView02, paramTitle);
            this.mboundView02.setVisibility(foxDialogTitleParamBindingAdapterTitleVISIBLEGONEParamTitleIsEmpty);
            TextViewBindingAdapter.setText(this.mboundView03, paramDescription);
            this.mboundView03.setVisibility(foxDialogDescParamBindingAdapterDescriptionVISIBLEGONEParamDescriptionParamDescriptionIsEmpty);
            TextViewBindingAdapter.setText(this.mboundView04, paramNegBtnText);
            this.mboundView04.setVisibility(paramNegBtnTextIsEmpty);
            TextViewBindingAdapter.setText(this.posBtn, paramPosBtnText);
            this.posBtn.setVisibility(foxDialogPosBtnParamBindingAdapterPosBtnTextVISIBLEGONEParamPosBtnTextIsEmpty);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView01.setOnClickListener(clickHandlerOnNegBtnClickAndroidViewViewOnClickListener);
            this.mboundView04.setOnClickListener(clickHandlerOnNegBtnClickAndroidViewViewOnClickListener);
            this.posBtn.setOnClickListener(clickHandlerOnPosBtnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        public FoxDialogFragment.ClickHandler value;
        /**
         * Returns null instead of this for a null handler, so the caller can pass the result
         * straight to setOnClickListener. The stored value is overwritten either way.
         */
        public OnClickListenerImpl setValue(FoxDialogFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Calls the handler captured by the last setValue. executeBindings installs this
            // listener only when that handler is non-null.
            this.value.onPosBtnClick(arg0) ;
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        public FoxDialogFragment.ClickHandler value;
        /**
         * Same contract as OnClickListenerImpl.setValue, but its onClick calls onNegBtnClick.
         */
        public OnClickListenerImpl1 setValue(FoxDialogFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onNegBtnClick(arg0) ;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 26 and 4 are the same ids that setParam and setClickHandler pass to
        // notifyPropertyChanged. Any other id is reported as not handled and ignored.
        if (26 == variableId) {
            setParam((FoxDialogFragment.Param) variable);
        }
        else if (4 == variableId) {
            setClickHandler((FoxDialogFragment.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setParam(@Nullable FoxDialogFragment.Param Param) {
        // The value is stored before the bit is set and the rebind is requested, so the pass that
        // runs sees the new param.
        mParam = Param;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable FoxDialogFragment.ClickHandler ClickHandler) {
        mClickHandler = ClickHandler;
        synchronized(this) {
            // Marks only 0x2, so the next pass rewires the listeners without touching texts or
            // visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 drops any pending 0x1 or 0x2 bit without losing work. 0x4 passes
                // both the 0x5 and 0x6 masks, so the next pass refreshes every view group.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The branch bits are set only on the local copy in executeBindings. After a pass the
        // field is 0 unless a setter has run since.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
