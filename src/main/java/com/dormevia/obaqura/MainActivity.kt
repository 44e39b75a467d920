package com.dormevia.obaqura

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dormevia.obaqura.ui.ObaquraApp
import com.dormevia.obaqura.ui.theme.ObaQuraTheme
import com.dormevia.obaqura.util.JankMonitor
import com.dormevia.obaqura.util.Lang
import com.dormevia.obaqura.vm.QuizViewModel

/** The launcher activity: the saved language, the jank monitor, the quiz and its screens. */
class MainActivity : ComponentActivity() {

    private val viewModel: QuizViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before the view model loads its first pack in the saved language.
        Lang.init(this)
        JankMonitor.start(this)
        setContent {
            val state by viewModel.state.collectAsState()
            ObaQuraTheme {
                ObaquraApp(state, viewModel, onToggleLanguage = {
                    Lang.toggle(this)
                    viewModel.reloadForLanguage()
                })
            }
        }
    }
}
