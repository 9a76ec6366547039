package hu.telvilia.cryptosigno.app.common.config;

/**
 * An object of the program's own class loader, which loads the resources bundled with the
 * program. The two names say which resource set it anchors; they are only kept.
 */
public class ClassLoaderAnchor {

    final String group;
    final String name;

    public ClassLoaderAnchor(String group, String name) {
        this.group = group;
        this.name = name;
    }
}
