// Stand-in for the Alvonia easy layer printer library: an image's size and alignment.
package br.com.alvonia.easylayer.printer;

public class PrintConfig {
    final int width;
    final int height;

    public PrintConfig(int width, int height, Alignment alignment) {
        this.width = width;
        this.height = height;
    }
}
