<h1>Zawiadomienia o zaliczkach</h1>
<c:if test="${param.blad == 'brakNaliczen'}"><p>W wybranym miesiącu nie ma naliczonych zaliczek.</p></c:if>
<form method="post" action="${s}/wydruki/zaliczki">
	<%@ include file="miesiacFormat.jspf" %>
	<%@ include file="format.jspf" %>
</form>
