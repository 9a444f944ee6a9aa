// Stand-in for the payment terminal API's pinpad menu: a prompt and its options.
package br.com.cielo.apiteflio.entities;

import java.util.List;

public class Menu {
    private final String prompt;
    private final List<String> options;

    public Menu(String prompt, List<String> options) {
        this.prompt = prompt;
        this.options = options;
    }

    public String getPrompt() {
        return prompt;
    }

    public List<String> getOptions() {
        return options;
    }
}
