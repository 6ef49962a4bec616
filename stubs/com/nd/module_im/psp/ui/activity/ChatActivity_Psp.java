package com.nd.module_im.psp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the IM module's public-account (PSP) chat screen, the AI chat page that the IM
 * component stand-in (com.nd.module_im.IMComponent) opens: it holds the chat fragment under the
 * tag "chat".
 */
public class ChatActivity_Psp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ChatFragment_Psp(), "chat").commitNow();
        }
    }
}
