// Stand-in for the Positivo terminal pinpad API: a menu the pinpad shows, with the callback that takes the option chosen.
package br.com.positivo.api;

import java.util.List;

public class Prompt {
    public interface PromptCallback {
        void onSetSelectedOptionPrompt(int option);
    }

    private final String prompt;
    private final List<String> options;
    private final PromptCallback callback;

    public Prompt(String prompt, List<String> options, PromptCallback callback) {
        this.prompt = prompt;
        this.options = options;
        this.callback = callback;
    }

    public String getPrompt() { return prompt; }
    public List<String> getOptions() { return options; }
    public PromptCallback getPromptCallback() { return callback; }
}
