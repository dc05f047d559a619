// Android build step run by gmavenplus (generate-sources):
// unpacks each AAR once under target/aar/ (classes, resources, assets), puts its classes.jar on Maven's class paths,
// runs Debian's aapt to make R (app and library packages) and the resource APK,
// adds stubs/ and the generated R as source roots, and writes Robolectric's test_config.properties.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

def resDirs = []
def assetDirs = [new File(base, 'src/main/assets')]
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}.${a.artifactId}")
    if (!new File(dir, 'classes.jar').exists()) {
        dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory && (it.name == 'classes.jar' || it.name == 'R.txt'
                    || it.name == 'AndroidManifest.xml' || it.name.startsWith('res/') || it.name.startsWith('assets/')) }.each { e ->
                def out = new File(dir, e.name)
                out.parentFile.mkdirs()
                out.withOutputStream { os -> zip.getInputStream(e).withCloseable { os << it } }
            }
        }
        if (!new File(dir, 'classes.jar').exists()) {
            new java.util.jar.JarOutputStream(new FileOutputStream(new File(dir, 'classes.jar'))).close()
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (res.directory) resDirs << res
    def assets = new File(dir, 'assets')
    if (assets.directory) assetDirs << assets
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        if (pkg != 'com.zennozo.condralib') packages << pkg
    }
}

project.addCompileSourceRoot(new File(base, "stubs/libs").path)
def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', project.properties['framework.res'], '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
assetDirs.each { cmd += ['-A', it.path] }
cmd += ['--extra-packages', packages.unique().join(':'), '--rename-manifest-package', 'com.zennozo.condrapro',
        '-J', rDir.path, '-F', apk.path]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + output)
// aapt writes a Manifest.java next to each R when the manifest declares a permission; the tree has its own.
rDir.eachFileRecurse { if (it.name == 'Manifest.java') it.delete() }
project.addCompileSourceRoot(rDir.path)

def testClasses = new File(target, 'test-classes/com/android/tools')
testClasses.mkdirs()
new File(testClasses, 'test_config.properties').text =
        "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.zennozo.condralib\n"
