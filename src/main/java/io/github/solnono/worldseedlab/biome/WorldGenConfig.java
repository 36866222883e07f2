package io.github.solnono.worldseedlab.biome;

import java.util.List;

/**
 * The world generation settings SeedReport may list: the generator type, the names it offers with
 * the default one among them, and a size.
 */
public record WorldGenConfig(GeneratorType generatorType, List<String> names, int size, String defaultName) {

    public GeneratorType getGeneratorType() {
        return generatorType;
    }

    public List<String> getNames() {
        return names;
    }

    public int getSize() {
        return size;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public enum GeneratorType {
        STANDARD
    }
}
