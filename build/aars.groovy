// Maven and kotlinc do not read .aar files: each AAR of the build is unpacked into target/aar/, and
// its artifact (the very object that Maven's resolution cache hands out again to every later mojo)
// is pointed at the unpacked classes.jar and put on the class path. target/aar/list.txt names the
// unpacked folders for aapt.sh (res/ and AndroidManifest.xml).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def handler = new DefaultArtifactHandler("aar")
handler.addedToClasspath = true
handler.extension = "jar"
def out = new File(project.build.directory, "aar")
out.mkdirs()
def list = []
project.artifacts.findAll { it.type == "aar" }.each { aar ->
    def dir = new File(out, "${aar.groupId}-${aar.artifactId}")
    def stamp = new File(dir, ".from")
    if (!stamp.exists() || stamp.text != aar.file.path) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(aar.file).withCloseable { zip ->
            zip.entries().each { e ->
                def f = new File(dir, e.name)
                if (e.directory) { f.mkdirs(); return }
                f.parentFile.mkdirs()
                f.withOutputStream { os -> os << zip.getInputStream(e) }
            }
        }
        stamp.text = aar.file.path
    }
    list << "${aar.scope} ${dir.path}"
    def classes = new File(dir, "classes.jar")
    if (classes.exists()) {
        aar.file = classes
        aar.artifactHandler = handler
    }
}
new File(out, "list.txt").text = list.join("\n") + "\n"
log.info("AARs unpacked: ${list.size()}")
