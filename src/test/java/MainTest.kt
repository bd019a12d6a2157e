/*
 * Runs the command-line entry point end to end against an APK built at test time. Smali sources
 * are assembled into a dex, zipped, and passed to main in single-file mode, in list mode and with
 * incomplete options. Output is read back as OutputResult JSON and checked against the fixture's
 * expected methods, and stdoutOf captures what main prints.
 */
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.serialization.json.Json
import org.jf.smali.Smali
import org.jf.smali.SmaliOptions

// Needs the stand-in platforms folder that the README's test command makes.
const val PLATFORMS = "platforms"

class MainTest {
    private val dir = createTempDirectory().toFile()

    /** Assembles src/test/smali into classes.dex and zips it as dir/fixture.apk. */
    private fun apk(): String {
        val dex = File(dir, "classes.dex")
        // check turns a failed assembly into an IllegalStateException, so a broken fixture stops
        // the test here.
        check(Smali.assemble(SmaliOptions().apply { outputDexFile = dex.path }, "src/test/smali"))
        val apk = File(dir, "fixture.apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry(dex.name))
            it.write(dex.readBytes())
        }
        return apk.path
    }

    private fun assertFixtureResult(json: File) {
        val result = Json.decodeFromString<OutputResult>(json.readText())
        // Sorting makes method order irrelevant but keeps duplicates, so post must be reported
        // exactly twice.
        assertEquals(mapOf("app.Bridge" to listOf("getToken", "post", "post")), result.js_interfaces.mapValues { it.value.sorted() })
        assertEquals(
            mapOf("app.Client" to listOf("onPageFinished", "shouldOverrideUrlLoading"), "app.SubClient" to listOf("onScaleChanged")),
            result.webview_clients.mapValues { it.value.sorted() },
        )
    }

    private fun stdoutOf(block: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // The original stream is put back in finally even if block throws, and trim drops the
        // newline that ends printed lines.
        System.setOut(PrintStream(out))
        try {
            block()
        } finally {
            System.setOut(stdout)
        }
        return out.toString().trim()
    }

    @Test
    fun analyzesOneApk() {
        val json = File(dir, "out.json")
        main(arrayOf("-i", apk(), "-o", json.path, "-s", PLATFORMS))
        assertFixtureResult(json)
    }

    @Test
    fun listModeGoesOnAfterAFailingApkAndWins() {
        val apk = apk()
        val list = File(dir, "apks.txt")
        list.writeText("$dir/missing.apk\n$apk\n")
        val single = File(dir, "single.json")
        // List and single-file options are both given, but only list mode runs. It writes the
        // APK's file name plus .json into the -p directory, and single.json must stay unwritten.
        val out = stdoutOf { main(arrayOf("-l", list.path, "-p", dir.path, "-i", apk, "-o", single.path, "-s", PLATFORMS)) }
        // Only the missing APK fails; the blank line after the final newline is no APK.
        assertEquals("java.lang.RuntimeException: no apk file given", out)
        assertFixtureResult(File(dir, "fixture.apk.json"))
        assertFalse(single.exists())
    }

    @Test
    fun incompleteOptionsPrintWhatIsRequired() {
        val out = stdoutOf { main(arrayOf("-i", "$dir/app.apk", "-s", PLATFORMS)) }
        assertEquals("(<list> && <path>) || (<input> && <output>) required", out)
        // apk() is never called here, so an empty directory shows that main wrote no output.
        assertEquals(0, dir.list()!!.size)
    }
}
