/*
 * Runs the WebView analysis on one APK or on every APK named in a list file, and saves each result
 * to a file. main parses the options and picks a mode. In list mode, analyzeApkList derives an
 * output file per APK and calls analyzeApk, which initializes WebViewAnalyzer, runs the analysis
 * and saves the result.
 */
import java.nio.file.Paths
import kotlin.io.path.readText
import kotlinx.cli.ArgParser
import kotlinx.cli.ArgType
import kotlinx.cli.required
import org.slf4j.Logger
import org.slf4j.LoggerFactory

val LOG: Logger = LoggerFactory.getLogger(WebViewAnalyzer.javaClass)

fun main(args: Array<String>) {
    val parser = ArgParser("WebView Analyzer")
    val list by parser.option(ArgType.String, "list", "l", "Input List")
    val input by parser.option(ArgType.String, "input", "i", "Input File")
    val path by parser.option(ArgType.String, "path", "p", "Output Path (for Input List)")
    val output by parser.option(ArgType.String, "output", "o", "Output File (for Input File)")
    val sdk by parser.option(ArgType.String, "sdk", "s", "Android SDK Path").required()
    parser.parse(args)
    // If both option pairs are given, list mode wins; any incomplete pair falls through to the
    // usage message.
    if (list != null && path != null) {
        analyzeApkList(list!!, path!!, sdk)
    } else if (input != null && output != null) {
        analyzeApk(input!!, output!!, sdk)
    } else {
        println("(<list> && <path>) || (<input> && <output>) required")
    }
}

private fun analyzeApk(input: String, output: String, sdk: String) {
    try {
        LOG.info("Analyzing $input")
        WebViewAnalyzer.init(input, sdk)
        val result = WebViewAnalyzer.doAnalysis()
        result.save(output)
        LOG.info("Results saved to $output")
    } catch (e: Exception) {
        LOG.error("Exception happened")
        println(e)
    }
}

private fun analyzeApkList(list: String, path: String, sdk: String) {
    // One APK path per line, split only on '\n'; blank lines are skipped.
    val apks = Paths.get(list).readText().split('\n').filter { it.isNotBlank() }
    for (apk in apks) {
        // The text after the last '/' becomes the output name, so /data/app.apk gives app.apk.json
        // under the output path.
        val filename = apk.split('/').last()
        val output = Paths.get(path).resolve("$filename.json").toString()
        analyzeApk(apk, output, sdk)
    }
}
