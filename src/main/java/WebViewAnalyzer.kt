import soot.G
import soot.Scene
import soot.SootClass
import soot.SootMethod
import soot.options.Options
import soot.tagkit.VisibilityAnnotationTag

object WebViewAnalyzer {
    fun init(apk: String, sdk: String) {
        // Clears any earlier Soot run, so init can be called again for another APK; it must come
        // before the options are set.
        G.reset()
        Options.v().set_allow_phantom_refs(true)
        Options.v().set_whole_program(true)
        Options.v().set_prepend_classpath(true)
        Options.v().set_android_jars(sdk)
        Options.v().set_src_prec(Options.src_prec_apk)
        Options.v().set_process_dir(listOf(apk))
        Options.v().set_process_multiple_dex(true)
        Options.v().set_include_all(true)

        Scene.v().addBasicClass("java.io.PrintStream", SootClass.SIGNATURES)

        Scene.v().addBasicClass("java.lang.System", SootClass.SIGNATURES)

        // Must follow every option above; it fills the applicationClasses that doAnalysis
        // iterates.
        Scene.v().loadNecessaryClasses() // load classes based on the config
    }

    fun doAnalysis(): OutputResult {
        val jsInterfaceRes = HashMap<String, List<String>>()
        val webviewClientRes = HashMap<String, List<String>>()

        for (appClass in Scene.v().applicationClasses) {
            /* methods annotated with @JavascriptInterface */
            val jsInterfaces = findJSInterfaceMethod(appClass)
            // Only classes with at least one match get an entry, so no map value is an empty list.
            if (jsInterfaces.isNotEmpty()) {
                jsInterfaceRes[appClass.name] = jsInterfaces
            }

            /* should* / on* events overridden in WebViewClient subclasses */
            val webviewClients = findOverrideEventsInWebViewClients(appClass)
            if (webviewClients.isNotEmpty()) {
                webviewClientRes[appClass.name] = webviewClients
            }
        }

        return OutputResult(jsInterfaceRes, webviewClientRes)
    }

    private fun findJSInterfaceMethod(appClazz: SootClass): List<String> {
        val res = ArrayList<String>()

        for (method in appClazz.methods) {
            // The tag holds the method's runtime-visible annotations and is null when there are
            // none.
            val visibilityAnnotationTag = method.getTag("VisibilityAnnotationTag") as VisibilityAnnotationTag?
            if (visibilityAnnotationTag != null) {
                for (annotation in visibilityAnnotationTag.annotations) {
                    // Annotation types are stored in JVM descriptor form, not as dotted class
                    // names.
                    if (annotation.type == "Landroid/webkit/JavascriptInterface;") {
                        res.add(method.name)
                    }
                }
            }
        }

        return res
    }

    private fun findOverrideEventsInWebViewClients(appClazz: SootClass): List<String> {
        val res = ArrayList<String>()

        if (checkClassIsSubclassOf(appClazz, "android.webkit.WebViewClient")) {
            val overrideEvents = findOverrideEvents(appClazz)
            if (overrideEvents.size > 0) {
                res.addAll(overrideEvents.map { m -> m.name })
            }
        }

        return res
    }

    /**
     * For C extends B extends WebViewClient, C's superclass B fails the name check, so the call
     * recurses on B and returns true; the chain ends false at a class with no superclass.
     */
    private fun checkClassIsSubclassOf(clazz: SootClass, superClass: String): Boolean = if (!clazz.hasSuperclass()) {
        false
    } else if (clazz.superclass.name == superClass) {
        true
    } else {
        checkClassIsSubclassOf(clazz.superclass, superClass)
    }

    private fun findOverrideEvents(clazz: SootClass): List<SootMethod> {
        val res = ArrayList<SootMethod>()
        for (method in clazz.methods) {
            if (method.isConcrete) {
                val name = method.name
                // Matching is by name prefix alone, so both onPageFinished and
                // shouldOverrideUrlLoading qualify.
                if (name.startsWith("should") || name.startsWith("on")) {
                    res.add(method)
                }
            }
        }
        return res
    }
}
