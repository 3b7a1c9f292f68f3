/*
 * Shows a borderless dialog with a result message. Pressing accept or the back key both dismiss it
 * and finish the hosting activity, so the game screen closes with the dialog.
 */
package com.taldeno.a3to9;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GameOverDialogFragment extends DialogFragment {
    private Button acceptButton;
    private String message;
    private TextView resultView;

    /**
     * The message goes through the arguments Bundle so it survives the fragment being recreated.
     * Creating the fragment any other way leaves getArguments() null and onCreateDialog fails.
     */
    static GameOverDialogFragment newInstance(String message) {
        GameOverDialogFragment gameOverDialogFragment = new GameOverDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        gameOverDialogFragment.setArguments(bundle);
        return gameOverDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        this.message = getArguments().getString("message");
        // Inflated with a null parent because the Dialog created below supplies its own container.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.game_over_dialog_fragment, null);
        this.resultView = contentView.findViewById(R.id.result_finish_game_dialog_fragment);
        this.resultView.setText(this.message);
        this.acceptButton = contentView.findViewById(R.id.accept_finish_game_dialog_fragment);
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameOverDialogFragment.this.dismiss();
                GameOverDialogFragment.this.getActivity().finish();
            }
        });
        // The DialogNoBorder style strips the default dialog frame around the inflated layout.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogNoBorder);
        dialog.setContentView(contentView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning false for other keys leaves their default handling in place.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                GameOverDialogFragment.this.dismiss();
                GameOverDialogFragment.this.getActivity().finish();
                // Returning true consumes the back press so the default cancel does not also run
                // after the activity is finished.
                return true;
            }
        });
        return dialog;
    }
}
