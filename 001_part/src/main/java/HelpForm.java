/*
 * An LCDUI Form whose constructor sets a Chinese title and appends one fixed block of usage notes
 * about permissions, registration and keypad use. It has no other behaviour.
 */
import javax.microedition.lcdui.Form;

public final class HelpForm extends Form
{
  public HelpForm()
  {
    super("运行说明");
    append("注意事项：\n一、第一次运行该软件，请务必做如下设置：\n1、索爱手机：找到安装完成的'Demo Lexicon'，按'更多'键，选择'权限'，将'互联网访问权限'、'读取用户数据'、'写入用户数据'三项的权限修改为'从不询问'。\n2、诺基亚40手机：找到安装完成的'Demo Lexicon'，按'操作'键，选择'应用软件接入'，将'通讯'下的'网络接入'、'手机接入'下的'读取用户数据'和'增加和编辑数据'三项的权限修改为'总是允许'。\n二、应用软件注册可以根据包装上取得的产品序列号和注册界面上显示的安装码，到技术支持的公司网站www.vendor.example上获取激活码。\n三、操作简单说明：每个输入界面提供了屏幕键盘，可以通过方向键选择输入字符，通过'*'键进行键盘焦点和其他焦点的切换。");
  }
}
