package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

/**
 * Links a TestFragment to its layout. It assigns the four text fields by id and puts a debounced
 * click listener on seven views, each forwarding to the matching fragment method. Handlers can
 * only fire after the constructor has run, and unbind reverses every assignment once.
 */
public class TestFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind uses the null value to detect a second call.
   */
  private TestFragment target;

  /**
   * Each clickable view is kept so that unbind can detach its listener later.
   */
  private View setEnvButton;

  private View genNewUrlCodeButton;

  private View showChannelIdButton;

  private View decryptNewUrlButton;

  private View startChatButton;

  private View getConfigButton;

  private View dumpDbButton;

  @UiThread
  public TestFragment_ViewBinding(TestFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, and puts the
    // quoted description into the error message.
    target.mEnvLabelText = Utils.findRequiredViewAsType(source, R.id.test_envLabelText, "field 'mEnvLabelText'", TextView.class);
    target.mNewUrlEncryptText = Utils.findRequiredViewAsType(source, R.id.test_newUrlEnText, "field 'mNewUrlEncryptText'", TextView.class);
    target.targetIdTv = Utils.findRequiredViewAsType(source, R.id.target_id_et, "field 'targetIdTv'", EditText.class);
    target.orangeEt = Utils.findRequiredViewAsType(source, R.id.orange_config_et, "field 'orangeEt'", EditText.class);
    // One local variable is reused for each button in turn before it is stored in that button's
    // field.
    View view;
    view = Utils.findRequiredView(source, R.id.test_setEvnButton, "method 'setMtopEnv'");
    setEnvButton = view;
    // DebouncingOnClickListener drops further clicks that arrive while one click is still being
    // handled, so a double tap calls setMtopEnv once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setMtopEnv();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_genarateNewUrlCodeBtn, "method 'getNewUrlCode'");
    genNewUrlCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.getNewUrlCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_showChannelIdBtn, "method 'showChannelId'");
    showChannelIdButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showChannelId();
      }
    });
    view = Utils.findRequiredView(source, R.id.test_newUrlDeButton, "method 'showDecryptNewUrl'");
    decryptNewUrlButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showDecryptNewUrl();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_chat_btn, "method 'onClick'");
    startChatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed along because onClick takes a View parameter; the handlers
        // without parameters are called bare.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_get_config, "method 'onGetOrangeConfig'");
    getConfigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGetOrangeConfig(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.dumpDB, "method 'dumpDB'");
    dumpDbButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dumpDB(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestFragment target = this.target;
    // A second unbind, or an unbind after the target was cleared, fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above holds even if a later line throws.
    this.target = null;

    // Dropping the field references keeps the fragment from holding on to views of a destroyed
    // layout.
    target.mEnvLabelText = null;
    target.mNewUrlEncryptText = null;
    target.targetIdTv = null;
    target.orangeEt = null;

    // The anonymous listeners capture the target, so removing them breaks the link from each view
    // back to the fragment.
    setEnvButton.setOnClickListener(null);
    setEnvButton = null;
    genNewUrlCodeButton.setOnClickListener(null);
    genNewUrlCodeButton = null;
    showChannelIdButton.setOnClickListener(null);
    showChannelIdButton = null;
    decryptNewUrlButton.setOnClickListener(null);
    decryptNewUrlButton = null;
    startChatButton.setOnClickListener(null);
    startChatButton = null;
    getConfigButton.setOnClickListener(null);
    getConfigButton = null;
    dumpDbButton.setOnClickListener(null);
    dumpDbButton = null;
  }
}
