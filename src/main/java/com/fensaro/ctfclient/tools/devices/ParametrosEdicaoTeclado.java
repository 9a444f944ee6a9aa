/*
 * Holds the settings for one keyboard entry on a display and renders the typed input through a
 * character mask. In the mask, Z and 9 are digit slots, @ takes letters, digits or a blank, and &
 * takes any character. A '/' escapes the next mask character, the character after a '#' fills the
 * next unfilled slot, and ',' and '.' stand for the configured decimal and thousands separators.
 * An edit buffer holds one char per editable slot, and the DIGITO_DEFAULT, ALPHA_DEFAULT and
 * CARAC_DEFAULT sentinels mark slots not yet typed; monteValorVazio and monteValorDefault build
 * that buffer, and apliqueMascara and removaDefaults turn it into display text. setParametros
 * replaces all settings and rebuilds the derived mask arrays, and it blocks while
 * setEmEdicao(true) marks an edit in progress.
 */
package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.excecoes.ExcecaoMascaraInvalida;
import com.fensaro.ctfclient.excecoes.ExcecaoMascaraNaoAplicavel;

public class ParametrosEdicaoTeclado
{
    /**
     * Every field still holds its Java default here, so emEdicao is false and setParametros goes
     * ahead without waiting; the overload it calls takes the terminator count from the array
     * length.
     */
    public ParametrosEdicaoTeclado(
        boolean aceitaZerosEsquerda, boolean separadorDecimalObrigatorio,
        boolean _modoEdicaoTeclado, String mascara, int _linha, int _coluna,
        String _separadorDecimal, String separadorMilhares, boolean autoSkip,
        String mensagemPrompt, int _linhaMensagem, int _colunaMensagem,
        String _valorDefault, String[] _teclasFinalizadoras,
        boolean limparDisplayAoDefinir) throws ExcecaoMascaraInvalida
    {
        setParametros(
            aceitaZerosEsquerda, separadorDecimalObrigatorio,
            _modoEdicaoTeclado, mascara, _linha, _coluna, _separadorDecimal,
            separadorMilhares, autoSkip, mensagemPrompt, _linhaMensagem,
            _colunaMensagem, _valorDefault, _teclasFinalizadoras,
            limparDisplayAoDefinir);
    }

    /**
     * Walks the mask once and consumes one editfield char per editable slot. With no editable slot
     * it returns the mask text unchanged, escapes and separators included. A null or wrongly sized
     * editfield gives null, not an exception. A typed char that does not fit its Z, 9 or @ slot
     * throws ExcecaoMascaraNaoAplicavel, while & slots take anything. While a password char is
     * active, each typed char is shown as that char.
     */
    public String apliqueMascara(char[] editfield)
        throws ExcecaoMascaraNaoAplicavel
    {
        String retorno = "";

        if (!getPossuiCampoEditavel())
        {
            retorno = mascara;
        }
        else if ( (editfield == null) ||
                 (getTamanhoEntrada() != editfield.length))
        {
            retorno = null;
        }
        else
        {
            int cont_edit = 0;
            // Stays true until a real digit lands in a Z position. Literals and other position
            // types set it back, so each Z run blanks the separators among its own leading
            // unfilled digits.
            boolean aceitaAlwaysZero = true;
            // Set by '/', so the next mask character is emitted literally and consumes no slot,
            // even when it is Z, 9, '#' or a separator.
            boolean copieProxCaractere = false;
            // Marks that the previous mask char was '#'; the char after it is kept in
            // charSubstituicao, filled into the next unfilled slot, and then cleared back to
            // blank.
            boolean substituicao = false;
            char charSubstituicao = ' ';

            for (int i = 0; i < mascara.length(); i++)
            {
                // literais da mascara podem vir apos a ultima posicao editavel
                char edit = (cont_edit < editfield.length)
                    ? editfield[cont_edit]
                    : ' ';
                char masc = bufferMascara[i];

                if (copieProxCaractere) // caractere escapado por '/'
                {
                    retorno += masc;
                    copieProxCaractere = false;
                    aceitaAlwaysZero = true;
                }
                else if (masc == '/')
                {
                    copieProxCaractere = true;
                    aceitaAlwaysZero = true;
                    charSubstituicao = ' ';
                }
                else if (masc == '#')
                {
                    substituicao = true;
                }
                else if (substituicao)
                {
                    substituicao = false;
                    charSubstituicao = bufferMascara[i];
                }
                else if (masc == 'Z')
                {
                    // Example: mask ZZ9 with buffer {DIGITO_DEFAULT, '4', '2'} and no password
                    // gives " 42"; the unfilled Z takes the fill, blank by default, and the real
                    // digits pass through.
                    if (isDigit(edit) || (edit == DIGITO_DEFAULT))
                    {
                        if (edit == DIGITO_DEFAULT)
                        {
                            retorno +=
                                getCaractereSubstituicao('Z', false, charSubstituicao);
                            charSubstituicao = ' ';
                        }
                        else
                        {
                            retorno += caractereSenha != CARAC_SENHA_DEFAULT
                                ? caractereSenha
                                : edit;
                            aceitaAlwaysZero = false;
                        }
                        cont_edit++;
                    }
                    else
                    {
                        throw new ExcecaoMascaraNaoAplicavel();
                    }
                }
                else if (masc == '9')
                {
                    // Unlike Z, an unfilled 9 slot shows '0' unless a '#' fill is pending or a
                    // password is active, and a 9 restarts the separator-blanking run.
                    if (isDigit(edit) || (edit == DIGITO_DEFAULT))
                    {
                        if (edit == DIGITO_DEFAULT)
                        {
                            retorno +=
                                getCaractereSubstituicao('9', false, charSubstituicao);
                            charSubstituicao = ' ';
                        }
                        else
                        {
                            retorno += caractereSenha != CARAC_SENHA_DEFAULT
                                ? caractereSenha
                                : edit;
                        }
                        cont_edit++;
                        aceitaAlwaysZero = true;
                    }

                    else
                    {
                        throw new ExcecaoMascaraNaoAplicavel();
                    }
                }
 
                else if (masc == '@')
                {
                    // Accepts only what isAlphaNumeric allows; ALPHA_DEFAULT marks the slot as
                    // unfilled.
                    if (isAlphaNumeric(edit) || (edit == ALPHA_DEFAULT))
                    {
                        if (edit == ALPHA_DEFAULT)
                        {
                            retorno +=
                                getCaractereSubstituicao('@', false,
                                    charSubstituicao);
                            charSubstituicao = ' ';
                        }
                        else
                        {
                            retorno += caractereSenha != CARAC_SENHA_DEFAULT
                                ? caractereSenha
                                : edit;
                        }
                        cont_edit++;
                        aceitaAlwaysZero = true;
                    }
                    else
                    {
                        throw new ExcecaoMascaraNaoAplicavel();
                    }
                }
                else if (masc == '&')
                {
                    // No check here: any char is taken, and only CARAC_DEFAULT counts as unfilled.
                    if (edit == CARAC_DEFAULT)
                    {
                        retorno += getCaractereSubstituicao('&', false, charSubstituicao);
                        charSubstituicao = ' ';
                    }
                    else
                    {
                        retorno += caractereSenha != CARAC_SENHA_DEFAULT
                            ? caractereSenha
                            : edit;
                    }
                    cont_edit++;
                    aceitaAlwaysZero = true;
                }
                else if (masc == ',')
                {
                    // Blanks a separator that sits after a Z and before a Z or 9 while the Z slots
                    // of the current run are still unfilled. With mask ZZ.ZZ9, buffer
                    // {D,D,'1','2','3'} gives "   123" and {'1','2','3','4','5'} gives "12.345".
                    // The cont_edit > 0 guard covers an escaped Z before the separator, where no
                    // slot has been read yet.
                    if (aceitaAlwaysZero && (i > 0) && (i < mascara.length() - 1) &&
                        (bufferMascara[i - 1] == 'Z') &&
                        ( (bufferMascara[i + 1] == 'Z') || (bufferMascara[i + 1] == '9')))
                    {
                        if (cont_edit > 0)
                        {
                            if (editfield[cont_edit - 1] == DIGITO_DEFAULT)
                            {
                                retorno += " ";
                            }
                            else
                            {
                                retorno += separadorDecimal;
                            }
                        }
                        else
                        {
                            retorno += separadorDecimal;
                        }
                    }
                    else
                    {
                        retorno += separadorDecimal;
                    }
                }
                else if (masc == '.')
                {
                    // Same rule as for ',', but it emits separadorMilhares.
                    if (aceitaAlwaysZero && (i > 0) && (i < mascara.length() - 1) &&
                        (bufferMascara[i - 1] == 'Z') &&
                        ( (bufferMascara[i + 1] == 'Z') || (bufferMascara[i + 1] == '9')))
                    {
                        if (cont_edit > 0)
                        {
                            if (editfield[cont_edit - 1] == DIGITO_DEFAULT)
                            {
                                retorno += " ";
                            }
                            else
                            {
                                retorno += separadorMilhares;
                            }
                        }
                        else
                        {
                            retorno += separadorMilhares;
                        }
                    }
                    else
                    {
                        retorno += separadorMilhares;
                    }
                }
                else
                {
                    // Any other mask char is a literal and ends a separator-blanking run.
                    retorno += masc;
                    aceitaAlwaysZero = true;
                }
            }
        }

        return retorno;
    }

    /**
     * s must not be null, since toCharArray is called on it directly, unlike the char[] overload,
     * which returns null.
     */
    public String apliqueMascara(String s) throws ExcecaoMascaraNaoAplicavel
    {
        return apliqueMascara(s.toCharArray());
    }

    /**
     * Lasts until the next successful setParametros call, which restores CARAC_SENHA_DEFAULT;
     * passing CARAC_SENHA_DEFAULT turns the password display off.
     */
    public void ativeSenha(char mascaraSenha)
    {
        caractereSenha = mascaraSenha;
    }

    public boolean getAceitaZerosEsquerda()
    {
        return aceitaZerosEsquerda;
    }

    public boolean getAutoSkip()
    {
        return autoSkip;
    }

    public char getCaractereSenha()
    {
        return caractereSenha;
    }
    
    /**
     * Devolve o caractere a exibir numa posicao nao preenchida: o caractere
     * de substituicao, se houver; senao zero para campos '9' (e para campos
     * 'Z' em modo numerico quando contextoNumerico) ou branco. Fora de
     * contextoNumerico, com senha ativa devolve sempre branco.
     */
    private char getCaractereSubstituicao(char tipoCaractere,
        boolean contextoNumerico, char charSubstituicao)
    {
        char retorno = ' ';

        if (contextoNumerico)
        {
            // A blank fill cannot be told apart from no '#' fill, so '#' followed by a blank
            // behaves as if absent.
            if (charSubstituicao == ' ')
            {
                if ((tipoCaractere == '9') ||
                    ((tipoCaractere == 'Z') && modoEdicaoTeclado))
                {
                    retorno = '0';
                }
            }
            else
            {
                retorno = charSubstituicao;
            }
        }
        else // contextoNao numerico
        {
            if (caractereSenha == CARAC_SENHA_DEFAULT)
            {
                if (charSubstituicao == ' ')
                {
                    if (tipoCaractere == '9')
                    {
                        retorno = '0';
                    }

                }
                else
                {
                    retorno = charSubstituicao;
                }
            }
        }

        return retorno;

    }

    public int getColunaEdicao()
    {
        return colunaEdicao;
    }

    public int getColunaMensagem()
    {
        return colunaMensagem;
    }

    public boolean getLimparDisplayAoDefinir()
    {
        return limparDisplayAoDefinir;
    }

    public int getLinhaEdicao()
    {
        return linhaEdicao;
    }

    public int getLinhaMensagem()
    {
        return linhaMensagem;
    }

    public String getMascara()
    {
        return mascara;
    }

    /**
     * True when every editable slot is Z or 9; a mask with no editable slot also gives true,
     * because the loop never runs.
     */
    public boolean getMascaraTipoNumerica()
    {
        boolean isNumerica = false;

        isNumerica = true;
        for (int i = 0; i < mascarasBuffer.length; i++)
        {
            if ( (mascarasBuffer[i] != 'Z') && (mascarasBuffer[i] != '9'))
            {
                isNumerica = false;
                break;
            }

        }

        return isNumerica;
    }

    public String getMensagemPrompt()
    {
        return mensagemPrompt;
    }

    public boolean getModoNumerico()
    {
        return modoEdicaoTeclado;
    }

    /**
     * Counts the entries that are not one of the three sentinels, whatever the slot type; for
     * example {D,D,'1','2'} gives 2. valor must not be null.
     */
    public int getNumCaracteresDigitados(char[] valor)
    {
        int numCaracteres = 0;

        for (int i = 0; i < valor.length; i++)
        {
            if ( (valor[i] != DIGITO_DEFAULT) &&
                (valor[i] != ALPHA_DEFAULT) &&
                (valor[i] != CARAC_DEFAULT))
            {
                numCaracteres++;
            }
        }

        return numCaracteres;
    }

    /**
     * Counts the Z/9 slots directly after the first unescaped ','. "ZZ9,99" gives 2, "Z/,99" gives
     * 0 because the escaped comma is skipped, and a mask with no comma gives 0.
     */
    public int getNumCasasDecimais()
    {
        int numCasas = 0;
        int i = 0;
        boolean barra = false;

        while (i < bufferMascara.length)
        {
            if (barra)
            {
                barra = false;
            }
            else if (bufferMascara[i] == '/')
            {
                // especial
                barra = true;
            }
            else if (bufferMascara[i] == ',')
            {
                // separador decimal
                i++;
                // The increment just above has already moved past the comma, so the count below
                // starts at the first decimal slot.
                break;
            }
            i++;
        }

        while ( (i < bufferMascara.length) && ( (bufferMascara[i] == 'Z') ||
            (bufferMascara[i] == '9')))
        {
            numCasas++;
            i++;
        }

        return numCasas;
    }

    public int getNumFinalizadoras()
    {
        return numFinalizadoras;
    }

    /**
     * Maps a slot index to its unfilled sentinel, and Z and 9 share DIGITO_DEFAULT; an index
     * outside the slots is treated as an & slot and gives CARAC_DEFAULT.
     */
    public char getPosicaoValorInicial(int posicao)
    {
        char mask;

        if ( (posicao < 0) || (posicao >= mascarasBuffer.length))
        {
            mask = '&';
        }
        else
        {
            mask = mascarasBuffer[posicao];
        }

        if ( (mask == 'Z') || (mask == '9'))
        {
            mask = DIGITO_DEFAULT;
        }
        else if (mask == '&')
        {
            mask = CARAC_DEFAULT;
        }
        else if (mask == '@')
        {
            mask = ALPHA_DEFAULT;
        }

        return mask;
    }

    public boolean getPossuiCampoEditavel()
    {
        return (getTamanhoEntrada() != 0);
    }

    public String getSeparadorDecimal()
    {
        return separadorDecimal;
    }

    public boolean getSeparadorDecimalObrigatorio()
    {
        return separadorDecimalObrigatorio;
    }

    public String getSeparadorMilhares()
    {
        return separadorMilhares;
    }

    /**
     * Recomputed on each call from the mask positions that testePosicaoMascara reports as
     * editable; it reads bufferMascara, so inicializeMascaras must already have built that buffer
     * from the current mask.
     */
    public int getTamanhoEntrada()
    {
        int tamanho = 0;

        for (int j = 0; j < mascara.length(); j++)
        {
            if (testePosicaoMascara(j))
            {
                tamanho++;
            }
        }

        return tamanho;
    }

    /**
     * Returns the internal fixed-size array itself; only its first getNumFinalizadoras entries
     * come from the latest call, and later entries may hold keys from earlier calls.
     */
    public String[] getTeclasFinalizadoras()
    {
        return teclasFinalizadoras;
    }

    /**
     * Returns the stored array itself, so a caller that changes it also changes what
     * monteValorDefault copies.
     */
    public char[] getValorDefault()
    {
        return valorDefault;
    }
    
    public String getValorDefaultString()
    {
        return valorDefaultString;
    }

    /**
     * Fills mascarasBuffer with each editable slot's type and mascarasPosicoes with its display
     * column. An escaped char counts as one column, a separator as the length of its string, and
     * any other char as one. Mask "Z.Z9" with separadorMilhares "." gives columns 0, 2, 3; with an
     * empty separadorMilhares it gives 0, 1, 2.
     */
    private void inicializeMascaras()
    {
        int numPosicoesLivres = 0;
        boolean barra = false;
        int contPosicaoTela = 0;
        int contPosicaoMask = 0;
        int k = 0;

        // Must come first, since getTamanhoEntrada and testePosicaoMascara index bufferMascara and
        // would otherwise read a null or earlier buffer.
        bufferMascara = mascara.toCharArray();

        numPosicoesLivres = getTamanhoEntrada();
        mascarasBuffer = new char[numPosicoesLivres];
        mascarasPosicoes = new int[numPosicoesLivres];

        for (int i = 0; i < bufferMascara.length; i++)
        {
            // An escaped char is always a literal, even Z or a separator, and takes one column.
            if (barra)
            {
                barra = false;
                contPosicaoTela++;
            }
            else if (bufferMascara[i] == '/')
            {
                barra = true;
            }
            else if (bufferMascara[i] == ',')
            {
                contPosicaoTela += separadorDecimal.length();
            }
            else if (bufferMascara[i] == '.')
            {
                contPosicaoTela += separadorMilhares.length();
            }
            else
            {
                if (testePosicaoMascara(i))
                {
                    mascarasBuffer[contPosicaoMask] = bufferMascara[i];
                    mascarasPosicoes[k++] = contPosicaoTela;
                    contPosicaoMask++;
                }
                contPosicaoTela++;
            }
        }
    }

    /**
     * Only ASCII letters, digits and blank pass; any other letter is rejected.
     */
    private boolean isAlphaNumeric(char c)
    {
        return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) ||
            (c == ' ') || isDigit(c);
    }

    /**
     * Starts from the all-sentinel buffer and overlays the default. It is left-aligned when the
     * mask is not all Z/9 or modoEdicaoTeclado is off, and right-aligned otherwise, so a numeric
     * default fills from the last slot. Example: 5 digit slots in numeric mode with default "12"
     * give {D,D,D,'1','2'}. A default longer than the slot count throws
     * ArrayIndexOutOfBoundsException.
     */
    public char[] monteValorDefault()
    {
        char[] retorno = monteValorVazio();

        if (null != valorDefault)
        {
            if (!getMascaraTipoNumerica() | !modoEdicaoTeclado)
            {
                for (int i = 0; i < valorDefault.length; i++)
                {
                    retorno[i] = valorDefault[i];
                }
            }
            else
            {
                if (separadorDecimalObrigatorio)
                {
                    for (int i = 0; i < valorDefault.length; i++)
                    {
                        retorno[retorno.length - 1 - i] =
                        valorDefault[valorDefault.length - 1 - i];
                    }
                }
                else
                {
                    for (int i = 0; i < valorDefault.length; i++)
                    {
                        retorno[retorno.length - 1 - i] =
                            valorDefault[valorDefault.length - 1 - i];
                    }
                }
            }
        }

        return retorno;
    }

    /**
     * One sentinel per editable slot, chosen by that slot's type.
     */
    public char[] monteValorVazio()
    {
        char[] retorno = new char[mascarasBuffer.length];

        for (int i = 0; i < retorno.length; i++)
        {
            retorno[i] = getPosicaoValorInicial(i);
        }

        return retorno;
    }

    /**
     * Returns a copy of editfield in which each sentinel becomes its display char from
     * getCaractereSubstituicao, with the flag passed on as that method's contextoNumerico
     * argument. A sentinel of the wrong kind for its slot becomes '*'. If editfield is null or its
     * length differs from the slot count, the same reference comes back unchanged.
     */
    protected char[] removaDefaults(char[] editfield,
        boolean contextoNaoNumerico)
    {
        char[] saida = editfield;

        if ((editfield != null) && (editfield.length == mascarasBuffer.length))
        {
            saida = new char[editfield.length];

            int cont_mask = 0;

            for (int i = 0; i < editfield.length; i++)
            {
                char charSubstituicao;

                // cont_mask walks bufferMascara beside the slots, stepping over an escape pair,
                // then a '#' and its fill char, then the slot itself.
                if (bufferMascara[cont_mask] == '/')
                {
                    cont_mask += 2;
                }

                if (bufferMascara[cont_mask] == '#')
                {
                    cont_mask++;
                    charSubstituicao = bufferMascara[cont_mask];
                    cont_mask++;
                }
                else
                {
                    charSubstituicao = ' ';
                }

                cont_mask++;

                if (editfield[i] == DIGITO_DEFAULT)
                {
                    if (mascarasBuffer[i] == 'Z')
                    {
                        saida[i] = getCaractereSubstituicao('Z',
                            contextoNaoNumerico, charSubstituicao);
                    }
                    else if (mascarasBuffer[i] == '9')
                    {
                        saida[i] =
                            getCaractereSubstituicao('9', contextoNaoNumerico,
                            charSubstituicao);
                    }
                    else
                    {
                        saida[i] = '*';
                    }
                }
                else if (editfield[i] == ALPHA_DEFAULT)
                {
                    if (mascarasBuffer[i] == '@')
                    {
                        saida[i] = getCaractereSubstituicao('@', contextoNaoNumerico, charSubstituicao);
                    }
                    else
                    {
                        saida[i] = '*';
                    }

                }
                else if (editfield[i] == CARAC_DEFAULT)
                {
                    if (mascarasBuffer[i] == '&')
                    {
                        saida[i] = getCaractereSubstituicao('&', contextoNaoNumerico, charSubstituicao);
                    }
                    else
                    {
                        saida[i] = '*';
                    }
                }
                else
                {
                    saida[i] = editfield[i];
                }
            }
        }

        return saida;
    }

    /**
     * Keeps every other current setting, including the default text, which is checked again
     * against the new mask; the terminator count is the array's length.
     */
    public synchronized void setParametros(String mascara, String mensagemPrompt,
        String[] teclasFinalizadoras) throws ExcecaoMascaraInvalida
    {
        setParametros(aceitaZerosEsquerda, separadorDecimalObrigatorio,
            modoEdicaoTeclado, mascara, linhaEdicao,
            colunaEdicao, separadorDecimal, separadorMilhares, autoSkip,
            mensagemPrompt, linhaMensagem, colunaMensagem,
            valorDefaultString, teclasFinalizadoras, teclasFinalizadoras ==
            null ? 0 : teclasFinalizadoras.length, limparDisplayAoDefinir);
    }

    /**
     * Replaces all settings at once. It waits, holding the monitor, while emEdicao is set; wait
     * releases the lock, so setEmEdicao(false) can enter and its notifyAll wakes this loop.
     */
    public synchronized void setParametros(
        boolean aceitaZerosEsquerda, boolean separadorDecimalObrigatorio,
        boolean _modoEdicaoTeclado, String mascara, int _linha, int _coluna,
        String _separadorDecimal, String separadorMilhares, boolean autoSkip,
        String mensagemPrompt, int _linhaMensagem, int _colunaMensagem,
        String _valorDefault, String[] _teclasFinalizadoras, int _numFinalizadoras,
        boolean limparDisplayAoDefinir) throws ExcecaoMascaraInvalida
    {

        while (isEmEdicao())
        {
            try
            {
                // An interrupt is swallowed and the loop tests emEdicao again, so only clearing
                // the flag lets the update continue.
                wait();
            }
            catch (InterruptedException e)
            {
            }

        }

        this.aceitaZerosEsquerda = aceitaZerosEsquerda;
        this.separadorDecimalObrigatorio = separadorDecimalObrigatorio;
        this.modoEdicaoTeclado = _modoEdicaoTeclado;
        // Null strings are stored as "", so the length and toCharArray calls made later always
        // have a string to work on.
        this.mascara = (mascara == null) ? "" : mascara;
        this.linhaEdicao = _linha;
        this.colunaEdicao = _coluna;
        this.separadorDecimal = (_separadorDecimal == null) ? ""
            : _separadorDecimal;
        this.separadorMilhares = (separadorMilhares == null) ? ""
            : separadorMilhares;
        this.autoSkip = autoSkip;
        this.mensagemPrompt = mensagemPrompt == null ? "" : mensagemPrompt;
        this.linhaMensagem = _linhaMensagem;
        this.colunaMensagem = _colunaMensagem;

        this.valorDefault = null;
        this.valorDefaultString = _valorDefault;
        if (_valorDefault != null)
        {
            this.valorDefault = _valorDefault.toCharArray();
        }

        // The count is capped at maxFinalizadoras because the target array has that fixed size; a
        // count larger than the source array makes arraycopy throw. With a null array the count is
        // 0 and the old entries stay in place.
        this.numFinalizadoras = 0;
        if (_teclasFinalizadoras != null)
        {
            if (_numFinalizadoras > maxFinalizadoras)
            {
                this.numFinalizadoras = maxFinalizadoras;
            }
            else
            {
                this.numFinalizadoras = _numFinalizadoras;
            }
            System.arraycopy(_teclasFinalizadoras, 0, this.teclasFinalizadoras,
                0, this.numFinalizadoras);
        }

        // Must run before the default check below, because apliqueMascara reads the arrays built
        // here.
        inicializeMascaras();

        // Only a typed char that does not fit its Z, 9 or @ slot makes this throw; a length
        // mismatch makes apliqueMascara return null, and that result is ignored. The fields above
        // are already replaced when ExcecaoMascaraInvalida is thrown.
        if (_valorDefault != null)
        {
            try
            {
                // garante que a mascara e o valor default sao consistentes entre si
                apliqueMascara(_valorDefault);
            }
            catch (ExcecaoMascaraNaoAplicavel _ex)
            {
                throw new ExcecaoMascaraInvalida();
            }
        }

        // Each successful call turns the password display off, so ativeSenha has to be called
        // again afterwards.
        caractereSenha = CARAC_SENHA_DEFAULT;
        this.limparDisplayAoDefinir = limparDisplayAoDefinir;
    }

    /**
     * Same as the full overload, with the terminator count taken from the array length, or 0 for
     * null.
     */
    public synchronized void setParametros(
        boolean aceitaZerosEsquerda, boolean separadorDecimalObrigatorio,
        boolean _modoEdicaoTeclado, String mascara, int _linha, int _coluna,
        String _separadorDecimal, String separadorMilhares, boolean autoSkip,
        String mensagemPrompt, int _linhaMensagem, int _colunaMensagem,
        String _valorDefault, String[] _teclasFinalizadoras,
        boolean limparDisplayAoDefinir) throws ExcecaoMascaraInvalida
    {
        setParametros(aceitaZerosEsquerda, separadorDecimalObrigatorio,
            _modoEdicaoTeclado, mascara, _linha, _coluna, _separadorDecimal,
            separadorMilhares, autoSkip, mensagemPrompt, _linhaMensagem,
            _colunaMensagem, _valorDefault, _teclasFinalizadoras,
            _teclasFinalizadoras ==
            null ? 0 : _teclasFinalizadoras.length, limparDisplayAoDefinir);
    }

    /**
     * A Z, 9, & or @ is editable unless an odd number of '/' come right before it, since each
     * slash toggles the result. So "/Z" is a literal Z, while "//Z" is an escaped slash followed
     * by an editable Z.
     */
    private boolean testePosicaoMascara(int posMask)
    {
        boolean retorno = false;

        if ( (posMask < 0) || (posMask >= mascara.length()))
        {
            retorno = false;
        }
        else
        {
            char caractereMask = bufferMascara[posMask];

            if (caractereMask == 'Z')
            {
                retorno = true;
            }
            else if (caractereMask == '9')
            {
                retorno = true;
            }
            else if (caractereMask == '&')
            {
                retorno = true;
            }
            else if (caractereMask == '@')
            {
                retorno = true;
            }
            
            if (retorno && (posMask > 0))
            {
                for (int i = posMask - 1;
                     (i >= 0) && (bufferMascara[i] == '/'); i--)
                {
                    retorno ^= true;
                }
            }
        }
        return retorno;
    }

    /**
     * Returns true when caractere is accepted at slot posMask: digits for Z and 9, what
     * isAlphaNumeric allows for @, and anything for &. An out-of-range slot gives false.
     */
    public boolean testePosicaoMascara(int posMask, char caractere)
    {
        boolean erro = false;

        if ( (posMask >= 0) && (posMask < mascarasBuffer.length))
        {
            if (mascarasBuffer[posMask] == 'Z')
            {
                erro = isDigit(caractere);
            }
            else if (mascarasBuffer[posMask] == '9')
            {
                erro = isDigit(caractere);
            }
            else if (mascarasBuffer[posMask] == '@')
            {
                erro = isAlphaNumeric(caractere);
            }
            else if (mascarasBuffer[posMask] == '&')
            {
                erro = true;
            }
        }

        return erro;
    }

    private boolean isDigit(char c)
    {
        return ((c >= '0') && (c <= '9'));
    }

    

    /**
     * Changes only the terminator keys; every other setting, the default included, goes back
     * through the full overload and is checked again.
     */
    public synchronized void setParametros(String[] teclasFinalizadoras)
        throws ExcecaoMascaraInvalida
    {
        setParametros(aceitaZerosEsquerda, separadorDecimalObrigatorio,
                modoEdicaoTeclado, mascara, linhaEdicao,
                colunaEdicao, separadorDecimal, separadorMilhares, autoSkip,
                mensagemPrompt, linhaMensagem, colunaMensagem,
                valorDefaultString, teclasFinalizadoras, teclasFinalizadoras ==
                null ? 0 : teclasFinalizadoras.length, limparDisplayAoDefinir);
    }

    /**
     * Not synchronized, unlike the setter; setParametros calls it while holding the lock.
     */
    public boolean isEmEdicao()
    {
        return emEdicao;
    }

    /**
     * Set while an edit runs; setParametros waits until it is cleared, and is woken here.
     */
    public synchronized void setEmEdicao(boolean emEdicao)
    {
        this.emEdicao = emEdicao;
        notifyAll();
    }
    private boolean aceitaZerosEsquerda;
    private boolean separadorDecimalObrigatorio;
    private boolean modoEdicaoTeclado;
    private String mascara;
    /**
     * Type char (Z, 9, @ or &) of each editable slot, in mask order; its length is the slot count
     * that edit buffers must match.
     */
    private char[] mascarasBuffer;
    /**
     * Display column of each slot, measured from the field start, with separators counted at their
     * string length.
     */
    private int[] mascarasPosicoes;
    private int linhaEdicao;
    private int colunaEdicao;
    private String separadorDecimal;
    private String separadorMilhares;
    private boolean autoSkip;
    private String mensagemPrompt;
    private int linhaMensagem;
    private int colunaMensagem;
    /**
     * Kept both as chars for monteValorDefault and as the String below, which the short
     * setParametros overloads pass back for a new check.
     */
    private char[] valorDefault;
    private String valorDefaultString;
    private boolean emEdicao;
    private boolean limparDisplayAoDefinir;
    /**
     * CARAC_SENHA_DEFAULT means no password, so typed chars are shown as they are.
     */
    private char caractereSenha;
    private static final int maxFinalizadoras = 200;
    /**
     * Fixed-size store; numFinalizadoras says how many leading entries are current.
     */
    private String[] teclasFinalizadoras = new String[maxFinalizadoras];
    /**
     * The mask as chars, with escapes and separators still in; it is indexed by mask position, not
     * by slot.
     */
    private char[] bufferMascara;
    public int numFinalizadoras;

    /**
     * Sentinels for unfilled slots; none falls in the ranges isDigit or isAlphaNumeric accept, so
     * an unfilled Z, 9 or @ slot is never taken for typed input.
     */
    public static final char ALPHA_DEFAULT = '\u00ac';
    public static final char CARAC_DEFAULT = '\u00ab';
    public static final char CARAC_SENHA_DEFAULT = '\u00aa';
    public static final char DIGITO_DEFAULT = '\u00ad';
    
    

}
