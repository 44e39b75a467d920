package com.dormevia.obaqura;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int brand_deep=0x7f020002;

    public static int brand_green=0x7f020003;

    public static int brand_red=0x7f020004;

    public static int brand_teal=0x7f020005;

    public static int brand_violet=0x7f020006;

    public static int brand_yellow=0x7f020007;

    public static int launcher_background=0x7f02000a;
  }

  public static final class drawable {
    private drawable() {}

    public static int airplane=0x7f040001;

    public static int airplane_v2=0x7f040002;

    public static int ant=0x7f040003;

    public static int apples=0x7f040004;

    public static int balance=0x7f040005;

    public static int bat=0x7f040006;

    public static int beach=0x7f040007;

    public static int bee=0x7f040008;

    public static int bird=0x7f040009;

    public static int blender=0x7f04000a;

    public static int book=0x7f04000b;

    public static int butterfly=0x7f04000c;

    public static int calendar=0x7f04000d;

    public static int camel=0x7f04000e;

    public static int cat=0x7f04000f;

    public static int chalk=0x7f040010;

    public static int chameleon=0x7f040011;

    public static int cheetah=0x7f040012;

    public static int cloud=0x7f040013;

    public static int comb=0x7f040014;

    public static int cow=0x7f040015;

    public static int desert=0x7f040016;

    public static int diff_a=0x7f040017;

    public static int diff_b=0x7f040018;

    public static int dog=0x7f040019;

    public static int drum=0x7f04001a;

    public static int duck=0x7f04001b;

    public static int duck_v2=0x7f04001c;

    public static int earth=0x7f04001d;

    public static int echo=0x7f04001e;

    public static int elephant=0x7f04001f;

    public static int explosion=0x7f040020;

    public static int explosion_v2=0x7f040021;

    public static int falcon=0x7f040022;

    public static int flute=0x7f040023;

    public static int fly=0x7f040024;

    public static int forest=0x7f040025;

    public static int frog=0x7f040026;

    public static int gazelle=0x7f040027;

    public static int goat=0x7f040028;

    public static int goat_v2=0x7f040029;

    public static int guitar=0x7f04002a;

    public static int hole=0x7f04002b;

    public static int horse=0x7f04002c;

    public static int hummingbird=0x7f04002d;

    public static int ic_launcher_foreground=0x7f040034;

    public static int jellyfish=0x7f040035;

    public static int kettle=0x7f040036;

    public static int knowledge=0x7f040037;

    public static int lamp=0x7f040038;

    public static int light=0x7f040039;

    public static int lightning=0x7f04003a;

    public static int lion=0x7f04003b;

    public static int lion_v2=0x7f04003c;

    public static int lizard=0x7f04003d;

    public static int math=0x7f04003e;

    public static int mercury=0x7f04003f;

    public static int mizmar=0x7f040040;

    public static int mizmar_v2=0x7f040041;

    public static int mosquito=0x7f040042;

    public static int mosquito_v2=0x7f040043;

    public static int nail=0x7f040044;

    public static int octopus=0x7f040052;

    public static int ostrich=0x7f040053;

    public static int oud=0x7f040054;

    public static int owl=0x7f040055;

    public static int parrot=0x7f040056;

    public static int penguin=0x7f040057;

    public static int piano=0x7f040058;

    public static int pin=0x7f040059;

    public static int qanun=0x7f04005a;

    public static int qanun_v2=0x7f04005b;

    public static int rabbit=0x7f04005c;

    public static int rain=0x7f04005d;

    public static int rainbow=0x7f04005e;

    public static int rooster=0x7f04005f;

    public static int scale=0x7f040060;

    public static int sea=0x7f040061;

    public static int sheep=0x7f040062;

    public static int shrimp=0x7f040063;

    public static int snail=0x7f040064;

    public static int sound=0x7f040065;

    public static int squirrel=0x7f040066;

    public static int student1=0x7f040067;

    public static int student2=0x7f040068;

    public static int sugar=0x7f040069;

    public static int tambourine=0x7f04006a;

    public static int thunder=0x7f04006b;

    public static int triangle=0x7f04006c;

    public static int triangle_v2=0x7f04006d;

    public static int trumpet=0x7f04006e;

    public static int turtle=0x7f04006f;

    public static int tv_banner=0x7f040070;

    public static int vacuum=0x7f040071;

    public static int violin=0x7f040072;

    public static int washing_machine=0x7f040073;

    public static int washing_machine_v2=0x7f040074;

    public static int waves=0x7f040075;

    public static int whale=0x7f040076;

    public static int wind=0x7f040077;

    public static int wolf=0x7f040078;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f080000;

    public static int ic_launcher_round=0x7f080001;
  }

  public static final class raw {
    private raw() {}

    public static int bee=0x7f090000;

    public static int bell=0x7f090001;

    public static int bird=0x7f090002;

    public static int cat=0x7f090003;

    public static int click=0x7f090004;

    public static int correct=0x7f090005;

    public static int cow=0x7f090006;

    public static int dog=0x7f090007;

    public static int drum=0x7f090008;

    public static int elephant=0x7f090009;

    public static int flute=0x7f09000a;

    public static int frog=0x7f09000b;

    public static int guitar=0x7f09000c;

    public static int kettle=0x7f09000d;

    public static int owl=0x7f09000e;

    public static int piano=0x7f09000f;

    public static int rain=0x7f090010;

    public static int thunder=0x7f090011;

    public static int tick=0x7f090012;

    public static int tock=0x7f090013;

    public static int trumpet=0x7f090014;

    public static int violin=0x7f090015;

    public static int waves=0x7f090016;

    public static int whoosh=0x7f090017;

    public static int win=0x7f090018;

    public static int wolf=0x7f090019;

    public static int wrong=0x7f09001a;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f0a0001;

    public static int app_tagline=0x7f0a0002;

    public static int correct=0x7f0a000c;

    public static int false_label=0x7f0a0019;

    public static int home=0x7f0a001a;

    public static int replay=0x7f0a005a;

    public static int sound_off=0x7f0a005c;

    public static int sound_on=0x7f0a005d;

    public static int start_cta=0x7f0a005e;

    public static int timeout=0x7f0a0066;

    public static int true_label=0x7f0a0069;

    public static int wrong=0x7f0a006a;
  }

  public static final class style {
    private style() {}

    public static int Theme_Obaqura=0x7f0b000a;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=0x7f0d0000;

    public static int data_extraction_rules=0x7f0d0001;
  }
}
