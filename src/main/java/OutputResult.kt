/*
 * Holds the analysis result maps and writes them as JSON text to a file, replacing any existing
 * contents.
 */
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File

@Serializable
data class OutputResult(
    val js_interfaces: HashMap<String, List<String>>,
    val webview_clients: HashMap<String, List<String>>,
) {
    fun save(path: String) {
        File(path).writeText(Json.encodeToString(this))
    }
}
