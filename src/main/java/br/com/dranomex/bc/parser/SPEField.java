/*
 * Defines each fixed device field as a constant with a numeric id, a value Format and minimum and
 * maximum value sizes, read through the SPEFieldInterface getters. SPEParse.parseBlock and
 * SPEParse.SPEParamFactory turn a number into a constant by scanning values() for a matching
 * getID, so ids must stay unique in this table. Input fields use 0x01 to 0x24 and output fields
 * 0x8001 to 0x8063.
 */
package br.com.dranomex.bc.parser;

public enum SPEField implements SPEFieldInterface {

    /**
     * Input fields, numbered 0x01 to 0x24 with no gaps; where minimum equals maximum the field
     * declares a single size, e.g. IN_AMOUNT is 12 to 12 while IN_DSPMSG ranges from 1 to 128.
     */
    IN_IDLIST(0x01, Format.B, 1, 128),
    IN_MTHDPIN(0x02, Format.N, 1, 1),
    IN_MTHDDAT(0x03, Format.N, 2, 2),
    IN_TAGLIST(0x04, Format.B, 1, 128),
    IN_EMVDATA(0x05, Format.B, 1, 512),
    IN_CEXOPT(0x06, Format.A, 6, 6),
    IN_TRACKS(0x07, Format.N, 4, 4),
    IN_OPNDIG(0x08, Format.N, 1, 1),
    IN_KEYIDX(0x09, Format.N, 2, 2),
    IN_WKENC(0x0A, Format.B, 16, 16),
    IN_MSGIDX(0x0B, Format.X, 2, 2),
    IN_TIMEOUT(0x0C, Format.X, 1, 1),
    IN_MINDIG(0x0D, Format.X, 1, 1),
    IN_MAXDIG(0x0E, Format.X, 1, 1),
    IN_DATAIN(0x0F, Format.B, 1, 995),
    IN_ACQREF(0x10, Format.N, 2, 2),
    IN_APPTYPE(0x11, Format.N, 1, 20),
    IN_AIDLIST(0x12, Format.A, 1, 512),
    IN_AMOUNT(0x13, Format.N, 12, 12),
    IN_CASHBACK(0x14, Format.N, 12, 12),
    IN_TRNDATE(0x15, Format.N, 6, 6),
    IN_TRNTIME(0x16, Format.N, 6, 6),
    IN_GCXOPT(0x17, Format.N, 5, 5),
    IN_FCXOPT(0x18, Format.N, 4, 4),
    IN_TRMPAR(0x19, Format.B, 10, 10),
    IN_DSPMSG(0x1A, Format.S, 1, 128),
    IN_ARC(0x1B, Format.A, 2, 2),
    IN_IVCBC(0x1C, Format.B, 8, 8),
    IN_MFNAME(0x1D, Format.A, 8, 8),
    IN_MFINFO(0x1E, Format.B, 10, 10),
    IN_MNUOPT(0x1F, Format.S, 1, 24),
    IN_TRNTYPE(0x20, Format.B, 1, 1),
    IN_TRNCURR(0x21, Format.N, 3, 3),
    IN_PANMASK(0x22, Format.N, 4, 4),
    IN_PBKMOD(0x23, Format.B, 256, 256),
    IN_PBKEXP(0x24, Format.B, 1, 3),
    /**
     * Output ids set bit 0x8000, which keeps them apart from input ids; numbering skips ranges
     * such as 0x800B to 0x800F.
     */
    OUT_SERNUM(0x8001, Format.A, 1, 32),
    OUT_PARTNBR(0x8002, Format.A, 1, 32),
    OUT_MODEL(0x8003, Format.A, 1, 20),
    OUT_MNNAME(0x8004, Format.A, 1, 20),
    OUT_CAPAB(0x8005, Format.A, 1, 10),
    OUT_SOVER(0x8006, Format.A, 1, 20),
    OUT_SPECVER(0x8007, Format.A, 4, 4),
    OUT_MANVERS(0x8008, Format.A, 16, 16),
    OUT_APPVERS(0x8009, Format.A, 16, 16),
    OUT_GENVERS(0x800A, Format.A, 16, 16),
    OUT_KRNLVER(0x8010, Format.A, 1, 20),
    OUT_CTLSVER(0x8011, Format.A, 1, 20),
    OUT_MCTLSVER(0x8012, Format.A, 16, 16),
    OUT_VCTLSVER(0x8013, Format.A, 1, 20),
    OUT_AECTLSVER(0x8014, Format.A, 1, 20),
    OUT_DPCTLSVER(0x8015, Format.A, 1, 20),
    OUT_PUREVER(0x8016, Format.A, 1, 20),
    OUT_DSPTXTSZ(0x8020, Format.N, 4, 4),
    OUT_DSPGRSZ(0x8021, Format.N, 8, 8),
    OUT_MFSUP(0x8022, Format.A, 1, 20),
    OUT_MKDESP(0x8030, Format.A, 100, 100),
    OUT_MKDESD(0x8031, Format.A, 100, 100),
    OUT_MKTDESP(0x8032, Format.A, 100, 100),
    OUT_MKTDESD(0x8033, Format.A, 100, 100),
    OUT_DKPTDESP(0x8034, Format.A, 100, 100),
    OUT_DKPTTDESP(0x8035, Format.A, 100, 100),
    OUT_DKPTTDESD(0x8036, Format.A, 100, 100),

    /**
     * Numbering resumes at 0x8040, leaving 0x8037 to 0x803F unassigned.
     */
    OUT_EVENT(0x8040, Format.A, 2, 2),
    OUT_TRK1INC(0x8041, Format.A, 1, 60),
    OUT_TRK2INC(0x8042, Format.A, 1, 30),
    OUT_TRK3INC(0x8043, Format.A, 1, 30),
    OUT_TRACK1(0x8044, Format.B, 1, 88),
    OUT_TRACK2(0x8045, Format.B, 1, 28),
    OUT_TRACK3(0x8046, Format.B, 1, 60),
    OUT_TRK1KSN(0x8047, Format.B, 10, 10),
    OUT_TRK2KSN(0x8048, Format.B, 10, 10),
    OUT_TRK3KSN(0x8049, Format.B, 10, 10),
    OUT_ENCPAN(0x804A, Format.B, 1, 16),
    OUT_ENCPANKSN(0x804B, Format.B, 10, 10),
    OUT_KSN(0x804C, Format.B, 10, 10),
    OUT_VALUE(0x804D, Format.A, 1, 32),
    OUT_DATAOUT(0x804E, Format.B, 1, 256),
    OUT_CARDTYPE(0x804F, Format.N, 2, 2),
    OUT_ICCSTAT(0x8050, Format.N, 1, 1),
    OUT_AIDTABINFO(0x8051, Format.A, 1, 120),
    OUT_PAN(0x8052, Format.N, 1, 19),
    OUT_PANSEQNO(0x8053, Format.N, 2, 2),
    OUT_EMVDATA(0x8054, Format.B, 1, 512),
    OUT_CHNAME(0x8055, Format.A, 1, 26),
    OUT_GOXRES(0x8056, Format.N, 6, 6),
    OUT_PINBLK(0x8057, Format.B, 8, 8),
    OUT_FCXRES(0x8058, Format.N, 3, 3),
    OUT_ISRESULTS(0x8059, Format.B, 1, 50),
    OUT_BIGRAND(0x805A, Format.B, 900, 900),
    OUT_LABEL(0x805B, Format.S, 16, 16),
    OUT_ISSCNTRY(0x805C, Format.N, 3, 3),
    OUT_CARDEXP(0x805D, Format.N, 6, 6),
    OUT_MFNAME(0x805E, Format.A, 8, 8),
    OUT_DEVTYPE(0x8060, Format.N, 2, 2),
    OUT_ENCKEY(0x8061, Format.B, 16, 16),
    OUT_TLRMEM(0x8062, Format.X, 4, 4),
    /**
     * The int constants in SPEFieldInterface repeat these ids and are not derived from them, so
     * both lists must be edited together to stay in step.
     */
    OUT_ENCKRAND(0x8063, Format.B, 256, 256);

    /**
     * Each enum constant exists once, so these values are shared by every lookup that returns it;
     * the constructor below sets them from each constant's declaration.
     */
    int id;
    Format format;
    /**
     * Size bounds are declared here, but SPEParse.parse does not compare values against them.
     */
    int minsize;
    int maxsize;


    private SPEField(int id, Format format, int minsize, int maxsize){
      this.id = id;
      this.format = format;
      this.minsize = minsize;
      this.maxsize = maxsize;
    }

    /**
     * Compared with the number read from the input by parseBlock and SPEParamFactory.
     */
    public int getID(){
      return this.id;
    }

    public Format getFormat(){
      return this.format;
    }

    public int getMinSize(){
      return this.minsize;
    }

    public int getMaxSize(){
      return this.maxsize;
    }

}
