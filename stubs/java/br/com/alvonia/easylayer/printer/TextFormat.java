// Stand-in for the Alvonia easy layer printer library: the format of printed text.
package br.com.alvonia.easylayer.printer;

public class TextFormat {
    private int lineSpacing = 1;

    public void setBold(boolean bold) { }

    public void setAlignment(Alignment alignment) { }

    public void setFontSize(int size) { }

    public int getLineSpacing() { return lineSpacing; }

    public void setLineSpacing(int lineSpacing) { this.lineSpacing = lineSpacing; }
}
