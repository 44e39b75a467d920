/*
 * Reads the bundled quiz pack from app assets on the IO dispatcher. It picks ASSET_NAME_EN when
 * Lang.en is true and otherwise ASSET_NAME, then decodes the text with the shared QuizJson parser
 * and returns its questions.
 */
package com.dormevia.obaqura.data

import android.content.Context
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuizJson
import com.dormevia.obaqura.model.QuizPack
import com.dormevia.obaqura.util.Lang
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader

class AssetQuizDataSource(private val context: Context) : QuizDataSource {

    override suspend fun loadPack(): List<Question> = withContext(Dispatchers.IO) {
        val preferredAsset = if (Lang.en) ASSET_NAME_EN else ASSET_NAME
        // Fall back to the default asset when the localized one cannot be opened.
        val assetName = if (runCatching { context.assets.open(preferredAsset).close() }.isSuccess) preferredAsset else ASSET_NAME
        // The chosen asset is opened a second time here to read it, and use closes the reader even
        // if reading throws.
        val jsonString = context.assets.open(assetName).bufferedReader(Charsets.UTF_8)
            .use(BufferedReader::readText)
        // Decoding errors are not caught and reach the caller.
        QuizJson.parser.decodeFromString(QuizPack.serializer(), jsonString).questions
    }

    companion object {
        const val ASSET_NAME = "questions.json"
        const val ASSET_NAME_EN = "questions.en.json"
    }
}
