package com.jaltarel.academy

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole screen is the AcademyApp composable tree set as this activity's content.
        setContent { AcademyApp() }
    }
}
